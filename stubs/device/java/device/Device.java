// Stand-in device (test scope): the phone that runs the game. It launches GameActivity through
// Robolectric on a 320x480 px portrait screen, plays the GL thread (NullGL, a frame about every
// 16 ms of real time), plays a touch script and prints what a person would see or hear change.
// Script:  mvn -B -q test -Dtest=Device -Dsurefire.failIfNoSpecifiedTests=false -Dscript=FILE
// Library, in a Robolectric test:  Device d = new Device(); d.launch(); d.run("tap 227 188");
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melverio.ToiletPaper2.Achievement;
import com.melverio.ToiletPaper2.DataPreferences;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.ToiletPaper2.ProgressDialog;
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.ToiletPaper2.spirit.PaperSelector;
import com.melverio.game.opengl.GL2DView;
import com.melverio.game.sound.SoundManagerImpl;
import com.melverio.game.sound.SoundType;
import com.moreexchange.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives GameActivity under Robolectric the way a phone would. launch takes the activity through
 * its lifecycle and calls the game view's surface callbacks. After that, each frame moves
 * Robolectric's clock on by the real time that has passed, draws once and checks for new sounds
 * and dialogs. Taps, drags and the back key go to the latest showing dialog, or to the activity
 * when none is showing. run then calls report, which turns what changed since the previous report
 * into text lines: scene, achievements, toasts, started activities, banner, web view, overlay and
 * sounds. Time here is real time, so waits sleep the test thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w320dp-h480dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    private static final long FRAME_MS = 16;
    private static final String[] SCENES = { "cover", "play", "game over", "patterns",
            "coin shop", "achievements", "sliding" };

    private ActivityController<GameActivity> _controller;
    private GameActivity _activity;
    private GL2DView _view;
    private final GL10 _gl = NullGL.create();
    private boolean _closed = true;
    private long _nextFrame, _clockMark, _downTime;

    // what was last reported
    private final StringBuilder _out = new StringBuilder();
    private String _scene, _url;
    private Dialog _dialog;
    private boolean _dialogOpen;
    private Toast _toast;
    private Boolean _ad, _web, _overlay;
    private TreeMap<Integer, String> _passed;
    private SoundPool _pool;
    private final Map<Integer, Integer> _plays = new HashMap<Integer, Integer>();
    private final Map<MediaPlayer, Boolean> _playing = new HashMap<MediaPlayer, Boolean>();
    private final Map<String, Integer> _heard = new LinkedHashMap<String, Integer>();

    /** Plays the script named by -Dscript=FILE: each line, then what changed after it. */
    @Test
    public void script() throws Throwable {
        String path = System.getProperty("script");
        Assume.assumeTrue("no -Dscript=FILE given", path != null && path.length() > 0);
        launch();
        print("(launch)", report());
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                continue;
            }
            try {
                print(line.trim(), run(line));
            } catch (Throwable t) {
                print(line.trim(), _out + "CRASH: " + t + "\n");
                t.printStackTrace(System.out);
                throw t;
            }
        }
        System.out.flush();
    }

    private static void print(String line, String report) {
        StringBuilder sb = new StringBuilder("> ").append(line).append('\n');
        for (String r : (report.length() == 0 ? "(nothing changed)" : report).split("\n")) {
            sb.append("  ").append(r).append('\n');
        }
        System.out.print(sb);
    }

    /** Runs one script line; returns what a person would see or hear change, one per line. */
    public String run(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        String[] a = arg.split("\\s+");
        if (_closed && !w[0].equals("restart") && !w[0].equals("state")) {
            return "app is closed: line ignored\n";
        }
        switch (w[0]) {
        case "tap": tap(f(a[0]), f(a[1])); break;
        case "drag": drag(f(a[0]), f(a[1]), f(a[2]), (long) f(a[3])); break;
        case "wait": frames((long) f(a[0])); break;
        case "back": back(); break;
        case "type": type(arg); break;
        case "button": button(arg); break;
        case "restart": restart(); break;
        case "referrer": referrer(arg); break;
        case "state": out(state()); break;
        default: out("unknown command: " + line.trim());
        }
        return report();
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    // ---- the phone: launch, close, GL thread, clock ----

    /** Opens the game as the launcher does: create, start, resume, visible, window focus. */
    public void launch() {
        // An hour-long track: Robolectric's MediaPlayer doubles its queued completion events on
        // every loop, so a short looping track floods the main looper within seconds.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
                return new ShadowMediaPlayer.MediaInfo(3600000, 0);
            }
        });
        DisplayMetrics dm = app().getResources().getDisplayMetrics();
        listen();
        _heard.clear();
        _toast = ShadowToast.getLatestToast();
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        _scene = _url = null;
        _dialog = null;
        _ad = _web = _overlay = null;
        _clockMark = System.currentTimeMillis();
        _controller = Robolectric.buildActivity(GameActivity.class).create().start()
                .postCreate(null).resume().visible().windowFocusChanged(true);
        _activity = _controller.get();
        _closed = false;
        _passed = passed();
        _view = (GL2DView) _activity.findViewById(R.id.game_view);
        if (_view != null) {
            int w = _view.getWidth() > 0 ? _view.getWidth() : dm.widthPixels;
            int h = _view.getHeight() > 0 ? _view.getHeight() : dm.heightPixels;
            out("launched: screen " + w + "x" + h);
            _view.onSurfaceCreated(_gl, null);
            _view.onSurfaceChanged(_gl, w, h);
        }
        _nextFrame = 0;
        frame();
        frames(200);
    }

    /** The user closes the game (pause, stop, destroy) and opens it again. */
    public void restart() {
        close();
        launch();
    }

    private void close() {
        if (!_closed) {
            _controller.pause().windowFocusChanged(false).stop().destroy();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    d.dismiss(); // the closed activity's windows go with it
                }
            }
            idle(0);
            _closed = true;
        }
    }

    /** Draws frames, one about every 16 ms of real time, for ms milliseconds (at least one). */
    public void frames(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            frame();
        } while (System.currentTimeMillis() < end);
    }

    /** One GL frame, after the main looper has run the messages that are due. */
    public void frame() {
        long wait = _nextFrame - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        _nextFrame = System.currentTimeMillis() + FRAME_MS;
        syncClock();
        if (!_closed && _view != null) {
            // No separate GL thread draws here. onDrawFrame runs on the test thread, taking turns
            // with the main looper's messages, so game drawing never overlaps main-thread work the
            // way it can with a real GL thread.
            _view.onDrawFrame(_gl);
        }
        watch();
    }

    /** Moves Robolectric's clock on with real time, running what is due on the main looper. */
    private void syncClock() {
        long now = System.currentTimeMillis();
        // Robolectric's main-looper clock stands still unless it is moved. Idling for the real
        // time since the last mark keeps SystemClock and posted delays in step with the sleeps in
        // frame. For example, if 20 ms passed since the last mark, messages due within those 20 ms
        // run now.
        idle(Math.max(0, now - _clockMark));
        _clockMark = now;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- the touch panel, the back key, dialogs, broadcasts ----

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** Press at (x, y1), move to (x, y2) over ms milliseconds, a move each frame, release. */
    public void drag(float x, float y1, float y2, long ms) {
        touch(MotionEvent.ACTION_DOWN, x, y1);
        long start = System.currentTimeMillis();
        for (long t = 0; t < ms; t = System.currentTimeMillis() - start) {
            if (t > 0) {
                touch(MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * t / ms);
            }
            frame();
        }
        touch(MotionEvent.ACTION_MOVE, x, y2);
        touch(MotionEvent.ACTION_UP, x, y2);
        frame();
    }

    /** A touch goes to the top window: the open dialog if there is one, else the game. */
    private void touch(int action, float x, float y) {
        syncClock();
        long now = SystemClock.uptimeMillis();
        _downTime = action == MotionEvent.ACTION_DOWN ? now : _downTime;
        MotionEvent e = MotionEvent.obtain(_downTime, now, action, x, y, 0);
        Dialog d = openDialog();
        if (d != null) {
            d.dispatchTouchEvent(e);
        } else if (!_closed) {
            _activity.dispatchTouchEvent(e);
        }
        e.recycle();
        watch();
    }

    public void back() {
        key(KeyEvent.ACTION_DOWN);
        frame();
        key(KeyEvent.ACTION_UP);
        frame();
    }

    private void key(int action) {
        syncClock();
        long now = SystemClock.uptimeMillis();
        KeyEvent e = new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0);
        Dialog d = openDialog();
        if (d != null) {
            d.dispatchKeyEvent(e);
        } else if (!_closed) {
            _activity.dispatchKeyEvent(e);
        }
    }

    /** Types text into the open dialog's text field. */
    public void type(String text) {
        Dialog d = openDialog();
        EditText et = d == null ? null : find(d.getWindow().getDecorView(), EditText.class, null);
        if (et == null) {
            out("no text field to type into");
            return;
        }
        et.append(text);
        out("text field: '" + et.getText() + "'");
        frame();
    }

    /** Presses the open dialog's button with this label. */
    public void button(String label) {
        Dialog d = openDialog();
        Button b = d == null ? null : find(d.getWindow().getDecorView(), Button.class, label);
        if (b == null) {
            out("no button '" + label + "'");
            return;
        }
        b.performClick();
        frame();
    }

    /**
     * The store's INSTALL_REFERRER broadcast. Robolectric does not register this app's manifest
     * receivers, so the device delivers it as Android does: each receiver the package manager
     * resolves for the intent is instantiated and its onReceive runs on the main thread.
     */
    public void referrer(String referrer) {
        Intent i = new Intent("com.android.vending.INSTALL_REFERRER");
        i.setComponent(new ComponentName(app().getPackageName(),
                "com.melverio.ToiletPaper2.ReferrerReceiver"));
        i.putExtra("referrer", referrer);
        for (ResolveInfo ri : app().getPackageManager().queryBroadcastReceivers(i, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor()
                        .newInstance()).onReceive(app(), i);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            out("broadcast INSTALL_REFERRER referrer=" + referrer + " -> " + ri.activityInfo.name);
        }
        frame();
    }

    private static Dialog openDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE && (text == null
                || ((TextView) v).getText().toString().trim().equalsIgnoreCase(text.trim()))) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    // ---- what a person sees and hears ----

    public GameActivity activity() {
        return _activity;
    }

    public Game game() {
        return _activity == null ? null : _activity.getGame();
    }

    /** The banner shows once an ad is loaded into it and it is visible. */
    public boolean bannerShown() {
        View ad = _activity.findViewById(R.id.ad_area);
        return ad.isShown() && ((ViewGroup) ad).getChildCount() > 0;
    }

    private void out(String line) {
        _out.append(line).append('\n');
    }

    /** After every frame and touch: sounds started, dialogs opened or closed (window focus). */
    private void watch() {
        listen();
        if (_dialog != null && _dialogOpen && !_dialog.isShowing()) {
            _dialogOpen = false;
            out("dialog closed");
            if (!_closed) {
                _controller.windowFocusChanged(true);
            }
        }
        Dialog d = openDialog();
        if (d != null && (d != _dialog || !_dialogOpen)) {
            _dialog = d;
            _dialogOpen = true;
            out("dialog: " + describe(d));
            if (!_closed) {
                _controller.windowFocusChanged(false);
            }
        }
    }

    /** Counts SoundPool plays and MediaPlayer starts of the sounds named in Sounds. */
    private void listen() {
        SoundPool pool = staticOf(SoundManagerImpl.class, SoundPool.class);
        MediaPlayer[] players = staticOf(SoundManagerImpl.class, MediaPlayer[].class);
        if (pool != _pool) {
            _pool = pool;
            _plays.clear();
        }
        for (Field f : Sounds.class.getFields()) {
            SoundType type = f.getType() == SoundType.class ? (SoundType) get(f) : null;
            if (type != null && type.isEffect() && pool != null) {
                int n = shadowOf(pool).getResourcePlaybacks(type.getResId()).size();
                Integer was = _plays.put(type.getResId(), n);
                for (int i = was == null ? 0 : was; i < n; i++) {
                    heard(f.getName());
                }
            } else if (type != null && !type.isEffect() && players != null
                    && type.getSoundId() < players.length && players[type.getSoundId()] != null) {
                MediaPlayer p = players[type.getSoundId()];
                boolean on = shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED;
                if (on && !Boolean.TRUE.equals(_playing.get(p))) {
                    heard(f.getName());
                }
                _playing.put(p, on);
            }
        }
    }

    private void heard(String name) {
        Integer n = _heard.get(name);
        _heard.put(name, n == null ? 1 : n + 1);
    }

    private static Object get(Field f) {
        try {
            f.setAccessible(true);
            return f.get(null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T staticOf(Class<?> c, Class<T> type) {
        for (Field f : c.getDeclaredFields()) {
            if (f.getType() == type && Modifier.isStatic(f.getModifiers())) {
                return type.cast(get(f));
            }
        }
        return null;
    }

    /** What changed since the last report, one item a line; empty when nothing did. */
    public String report() {
        watch();
        Game g = game();
        if (g != null) {
            String scene = scene(g);
            if (!scene.equals(_scene)) {
                out("scene: " + scene);
            }
            _scene = scene;
            TreeMap<Integer, String> passed = passed();
            for (Map.Entry<Integer, String> e : passed.entrySet()) {
                if (!_passed.containsKey(e.getKey())) {
                    out("achievement passed: " + e.getKey() + " " + e.getValue());
                }
            }
            _passed = passed;
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != _toast) {
            out("toast: " + ShadowToast.getTextOfLatestToast());
        }
        _toast = t;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
            out("opened: " + describe(i));
        }
        if (_activity != null && !_closed) {
            _ad = changed(_ad, bannerShown(), "ad banner");
            WebView web = find(_activity.getWindow().getDecorView(), WebView.class, null);
            _web = changed(_web, web != null && web.isShown(), "web view");
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(_url)) {
                out("web page loaded: " + url);
            }
            _url = url;
            _overlay = changed(_overlay, ProgressDialog.isVisible(), "progress overlay");
            if (_activity.isFinishing()) {
                close();
                out("app closed");
            }
        }
        for (Map.Entry<String, Integer> e : _heard.entrySet()) {
            out("sound: " + e.getKey() + (e.getValue() > 1 ? " x" + e.getValue() : ""));
        }
        _heard.clear();
        String r = _out.toString();
        _out.setLength(0);
        return r;
    }

    private Boolean changed(Boolean was, boolean now, String what) {
        if (was == null ? now : was != now) {
            out(what + (now ? " shown" : " hidden"));
        }
        return now;
    }

    private static String scene(Game g) {
        int st = g.getGameStatu();
        String s = SCENES[st] + (st == 0 && !g.getIsSoundEnable() ? " (sound off)" : "");
        if (st == 6) {
            s += " to " + SCENES[g.getTargetStatu()];
        } else if (st == 1 && g.isReplayMode()) {
            s += " (replay)";
        } else if (st == 1 && g.isMultiMode()) {
            int m = g.getMultiGameState();
            s += " (multi: " + (m == 100 ? "matching" : m == 101 ? "match failed"
                    : m == 102 ? "countdown" : m == 103 ? "race" : String.valueOf(m)) + ")";
        } else if (st == 2) {
            int o = g.getGameOverStatue();
            s += (g.isMultiMode() ? " (multi" : " (single") + (o == 2003 ? ", screenshot dialog)"
                    : o == 2002 ? ", saving screenshot)" : ")");
        } else if (st == 3 && g.getPaperPatternSprite().getPaperPatternStatue() != 0) {
            s += g.getPaperPatternSprite().getPaperPatternStatue() == 1 ? " (buy dialog)"
                    : " (buy dialog: not enough coins)";
        }
        return s;
    }

    private static String describe(Dialog d) {
        if (!(d instanceof AlertDialog)) {
            return "'" + shadowOf(d).getTitle() + "'";
        }
        AlertDialog a = (AlertDialog) d;
        ShadowAlertDialog s = shadowOf(a);
        StringBuilder sb = new StringBuilder("'").append(s.getTitle()).append("'");
        if (s.getMessage() != null && s.getMessage().length() > 0) {
            sb.append(" '").append(s.getMessage()).append("'");
        }
        EditText et = find(d.getWindow().getDecorView(), EditText.class, null);
        if (et != null) {
            sb.append(" text field '").append(et.getText()).append("'");
        }
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (int which : new int[] { AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE,
                AlertDialog.BUTTON_POSITIVE }) {
            Button b = a.getButton(which);
            if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) {
                labels.add(b.getText());
            }
        }
        return sb.append(" buttons ").append(labels).toString();
    }

    private static String describe(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
            Intent in = i.getParcelableExtra(Intent.EXTRA_INTENT);
            return "chooser '" + i.getCharSequenceExtra(Intent.EXTRA_TITLE) + "' for "
                    + (in == null ? "nothing" : describe(in));
        }
        return "action " + i.getAction()
                + (i.getComponent() == null ? "" : " component " + i.getComponent().getClassName())
                + (i.getData() == null ? "" : " data " + i.getData())
                + (i.getType() == null ? "" : " type " + i.getType())
                + (i.getCharSequenceExtra(Intent.EXTRA_TEXT) == null ? ""
                        : " text '" + i.getCharSequenceExtra(Intent.EXTRA_TEXT) + "'")
                + (i.getParcelableExtra(Intent.EXTRA_STREAM) == null ? ""
                        : " stream " + i.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ---- the numbers the screens show ----

    /** Best, last and opponent's time, coins, paper, unlocked papers, achievements, name. */
    public String state() {
        Game g = game();
        List<Integer> unlocked = new ArrayList<Integer>();
        List<PaperSelector> papers = g.getPaperPatternSprite().getPaperList();
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getIsUnlocked()) {
                unlocked.add(i);
            }
        }
        return "state: best " + time(g.getBest()) + " | last "
                + time(g.getGameSprite().getLastGameTime()) + " | opponent "
                + time(g.getGameSprite().getLastRepTime()) + " | coins " + g.getCoins()
                + " | paper " + g.getCurrentPaperId() + " | unlocked " + unlocked
                + " | achievements " + passed() + " | name " + DataPreferences.getName();
    }

    /** As the screens show it, mm:ss:cc, then the milliseconds. */
    public static String time(int ms) {
        return ms == DataPreferences.WORST_TIME ? "none" : String.format("%02d:%02d:%02d (%d ms)",
                ms / 60000, ms / 1000 % 60, ms % 1000 / 10, ms);
    }

    /** The passed achievements: id and name. */
    private TreeMap<Integer, String> passed() {
        TreeMap<Integer, String> passed = new TreeMap<Integer, String>();
        for (Achievement a : game() == null ? new ArrayList<Achievement>()
                : game().getAchievementManager()._achievementList) {
            if (a._pass) {
                passed.put(a._id, a._name);
            }
        }
        return passed;
    }
}

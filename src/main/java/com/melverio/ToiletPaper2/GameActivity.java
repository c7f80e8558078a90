/*
 * Hosts the game: builds the layout, GL view, shared textures and the Game object in onCreate,
 * then passes touch and key input to the game. The game reports results by posting what-codes to a
 * handler, which drives multiplayer replay upload and download, the ranking web view, sharing, ads
 * and the name dialog on the activity's thread. The back key walks a fixed scene map by putting
 * the game into GAME_SCENE_CHANGE toward an earlier scene. Coins, patterns, achievements and the
 * ad-free flag are saved to a private file on every pause and after each purchase, and in-app
 * billing credits coins through onBuy.
 */
package com.melverio.ToiletPaper2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melverio.ToiletPaper2.spirit.PaperPatternSprite;
import com.melverio.ToiletPaper2.spirit.SceneSprite;
import com.melverio.api.promptclient.util.ShareUtil;
import com.melverio.api.tracker.EventTrackerGenerator;
import com.melverio.game.global.GlobalSession;
import com.melverio.game.layout.GameLayout;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.GL2DView;
import com.melverio.game.sound.SoundFactory;
import com.melverio.game.sound.SoundManager;
import com.melverio.game.sound.SoundType;
import com.mobilehkcn.billingtest.impl.BillingService;
import com.mobilehkcn.billingtest.impl.ResponseHandler;
import com.moreexchange.MoreExchange;
import com.moreexchange.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {

    /**
     * Set in onCreate and read by the static sound helpers and by callbacks that need an activity;
     * it holds the most recently created instance.
     */
    public static GameActivity _this;
    private GameLayout _gameLayout;
    private GL2DView _glView;
    private Game _game;
    /**
     * Screen density taken from the display metrics, recorded once in onCreate.
     */
    public static int LOCAL_DPI;
    private WebView _webView;

    private RelativeLayout _rootView;
    public static boolean _isInputDialogShown;
    /**
     * Shared sound manager, replaced on each enableSound call; it may be null until the first one.
     */
    public static SoundManager _soundMgr;

    /**
     * Replay helper the handler uses to upload the player's run, parse a downloaded opponent
     * replay and upload the user name.
     */
    private ReplayData _replaydata = new ReplayData();

    /**
     * Texture store shared by the Game and the GL view; onCreate binds both to this same instance.
     */
    private GLTextures _textures;
    public static int _taskNum;

    /**
     * Message what-codes posted to _handler; the switch dispatches on the value alone, so each one
     * must stay distinct.
     */
    public static final int MSG_REP_WRITE_SUCCESS = 0;
    public static final int MSG_REP_WRITE_FAILED = 1;
    public static final int MSG_REP_READ_SUCCESS = 2;
    public static final int MSG_REP_READ_FAILED = 3;
    public static final int MSG_REP_UPLOAD_SUCCESS = 4;
    public static final int MSG_REP_UPLOAD_FAILED = 5;
    public static final int MSG_REP_DOWNLOAD_SUCCESS = 6;
    public static final int MSG_REP_DOWNLOAD_FAILED = 7;
    public static final int INPUT_USER_NAME = 8;
    public static final int LOAD_WEBVIEW = 9;
    public static final int MSG_SAVE_SUCCESS = 10;
    public static final int MSG_SHARE_SUCCESS = 11;
    public static final int MSG_GAMEOVER_AD_SHOW = 12;
    public static final int MSG_COVER_AD_SHOW = 13;
    public static final int MSG_GAME_AD_SHOW = 14;
    public static final int MSG_SERVER_ERROR = 15;
    public static final int MSG_PROMPT_SHOW = 16;

    /**
     * Created during construction, so messages are handled on the activity's main thread, where
     * views and dialogs may be touched; the Game receives this handler in onCreate and posts the
     * codes below.
     */
    private Handler _handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            case MSG_REP_WRITE_SUCCESS:
                // Upload only in multiplayer with a name of at most 15 characters, and only if the
                // last replay's _time lies in [5000, 20000): for example, 4999 and 20000 are not
                // uploaded, while 5000 and 19999 are.
                if (getGame().isMultiMode()
                        && DataPreferences.getName().length() <= 15) {
                    int time = _replaydata.getReplayList()
                            .get(_replaydata.getReplayList().size() - 1)._time;
                    if (time < 20000 && time >= 5000) {
                        _replaydata.uploadRep(getGame(), (byte[]) msg.obj);
                    }
                }
                break;
            case MSG_REP_WRITE_FAILED:
                break;
            case MSG_REP_READ_SUCCESS:
                // Acts only while a multiplayer match headed for play is still loading, so a late
                // result is dropped; setMyAchievement runs before initMyAchievementView, and the
                // state moves to count-down last, once the opponent and views are ready.
                if (getGame().getMultiGameState() == Param.MULTI_LOADING
                        && getGame().isMultiMode()
                        && _game.getTargetStatu() == Param.GAME_PLAY) {

                    getGame().getGameSprite().initOpponent();
                    getGame().getGameSprite().initAchievementView();
                    getGame().setMyAchievement();
                    getGame().getGameSprite().initMyAchievementView();
                    getGame().getGameSprite().initAlpha();
                    getGame().setMultiGameState(Param.MULTI_COUNT_DOWN);
                }
                break;
            case MSG_REP_READ_FAILED:
                if (getGame().isMultiMode()) {

                    getGame().setMultiGameState(Param.MULTI_LOAD_FAILED);
                    // A fixed text and the code 99999 mark a connection failure, unlike
                    // MSG_SERVER_ERROR, which carries the server's own text and code.
                    getGame().getGameSprite().setLoadFail("Connection Error", 99999);
                }
                break;
            case MSG_REP_UPLOAD_SUCCESS:
                break;
            case MSG_REP_UPLOAD_FAILED:
                break;
            case MSG_REP_DOWNLOAD_SUCCESS:
                // Same guard as MSG_REP_READ_SUCCESS, so bytes that arrive after loading has ended
                // are ignored; otherwise they are parsed as the opponent's replay.
                if (getGame().getMultiGameState() == Param.MULTI_LOADING
                        && getGame().isMultiMode()
                        && _game.getTargetStatu() == Param.GAME_PLAY) {
                    _replaydata.readReplayData(getGame(), (byte[]) msg.obj);
                }
                break;
            case MSG_REP_DOWNLOAD_FAILED:
                if(getGame().isMultiMode()){
                    getGame().setMultiGameState(Param.MULTI_LOAD_FAILED);
                    getGame().getGameSprite().setLoadFail("Connection Error", 99999);
                }
                break;
            case INPUT_USER_NAME:
                showInputDialog();
                break;
            case LOAD_WEBVIEW:
                // The web view is shown and configured before the load, and the ranking page is
                // requested with the device id in query parameter d.
                initWebView();
                ProgressDialog.show(_this);
                load(String.format(
                        "http://ranking.example/rank/Rank.php?d=%s",
                        _game.getDeviceId()));
                break;
            case MSG_SAVE_SUCCESS:
                _game.setGameOverStatue(Param.GAMEOVER_NORMAL);
                break;
            case MSG_SHARE_SUCCESS:
                // msg.obj is the saved image path; sharing is skipped if the file no longer
                // exists, but the game-over overlay is reset either way.
                File file = new File((String) msg.obj);
                if (file.exists()) {
                    ShareUtil.share(GameActivity.this, (String) msg.obj);
                }
                _game.setGameOverStatue(Param.GAMEOVER_NORMAL);
                break;
            case MSG_GAMEOVER_AD_SHOW:
            // Both screens place the ad the same way and show it unless the player is ad-free.
            case MSG_COVER_AD_SHOW:
                AdController.setAdLocation(_this, false);
                if (_game._adFree) {
                    AdController.setAdVisibility(_this, View.GONE);
                } else {
                    AdController.setAdVisibility(_this, View.VISIBLE);
                }
                break;
            case MSG_GAME_AD_SHOW:
                // During play the ad is hidden regardless of the ad-free flag.
                AdController.setAdVisibility(_this, View.GONE);
                break;
            case MSG_SERVER_ERROR:
                if (getGame().isMultiMode()) {
                    getGame().setMultiGameState(Param.MULTI_LOAD_FAILED);
                    // The server's message arrives in obj and its code in arg1.
                    getGame().getGameSprite().setLoadFail((String) msg.obj, msg.arg1);
                }
                break;
            case MSG_PROMPT_SHOW:
                MoreExchange.showInterstitial(GameActivity.this);
                break;
            }
        };
    };

    /**
     * Does nothing until enableSound has created a manager.
     */
    public static void playSound(SoundType type) {
        if (_soundMgr != null) {
            _soundMgr.playSound(type);
        }
    }

    /**
     * Stores the sound setting, then fetches a manager covering all sounds, so _this must already
     * be set.
     */
    public static void enableSound(boolean soundEnable) {
        SoundFactory.enableSound(_this, soundEnable);
        _soundMgr = SoundFactory.getInstance(_this, Sounds.ALL_SOUNDS);
    }

    public Game getGame() {
        return _game;
    }

    public static final int DLG_CANNOT_CONNECT_ID = 123;
    public static final int DLG_BILLING_NOT_SUPPORTED_ID = 124;
    private BillingService mBillingService;
    private PaperPurchaseObserver mPurchaseObserver;

    /**
     * Parallel to starPrice: the product at index i grants starPrice[i] coins, so paper3 gives
     * 7500.
     */
    public static String[] productIDs = { "paper1", "paper2", "paper3",
            "paper4", "paper5" };

    public static int[] starPrice = { 3000, 5000, 7500, 10000, 15000 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _this = this;
        _isInputDialogShown = false;

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        LOCAL_DPI = metric.densityDpi;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // If the global session cannot start, setup stops here and no layout, game, ads or billing
        // are created.
        if (!GlobalSession.init(this)) {
            return;
        }

        _gameLayout = new GameLayout(this);
        _rootView = (RelativeLayout) _gameLayout.gen();
        setContentView(_rootView);
        

        // Creates the sound manager from the stored sound setting before the game is built.
        enableSound(SoundFactory.isSoundEnabled(_this));

        _glView = (GL2DView) findViewById(R.id.game_view);
        _textures = new GLTextures();

        // The Game receives the textures and the handler, and the GL view is bound to the same
        // game and textures, so rendering and logic share one state.
        _game = new Game(this, _textures, _handler);
        _glView.bindGame(_game, _textures);

        // The ranking web view sits over the GL view at full screen size and stays hidden until a
        // LOAD_WEBVIEW message.
        _webView = new WebView(this);
        ((RelativeLayout) _glView.getParent()).addView(_webView, Screen
                .CURRENT_SCREEN.getWidth(), Screen.CURRENT_SCREEN.getHeight());
        _webView.setVisibility(View.GONE);
        
        // Ads are loaded only for players without the ad-free flag.
        if(!_game._adFree)
            AdController.loadAd(this);

        try {
            // Records the installed version code; if the lookup fails, the field keeps its
            // previous value.
            Param.CLIENT_VERSION_CODE = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        EventTrackerGenerator.init(this, Param.EVENT_ID);
        
        // initPurchase must run first, because the support check uses the billing service it
        // creates.
        initPurchase();
        checkPurchaseSupportted();
        

        MoreExchange.register(this);

        // The low-profile UI flag exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            _glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Shows and configures the web view; it runs on every LOAD_WEBVIEW, so the clients are
     * replaced each time.
     */
    private void initWebView() {
        _webView.setVisibility(View.VISIBLE);
        WebSettings wss = _webView.getSettings();
        wss.setJavaScriptEnabled(true);
        wss.setBuiltInZoomControls(false);
        wss.setSupportZoom(false);

        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only ranking-page links load inside the view, with the progress dialog shown;
                // any other URL is blocked by returning true.
                if (url.startsWith("http://ranking.example/rank/Rank.php")) {
                    ProgressDialog.show(_this);
                    return false;
                }
                return true;
            }
        });

        _webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the progress dialog once the page reports 100 percent.
                if (newProgress == 100) {
                    if (ProgressDialog.isVisible()) {
                        ProgressDialog.hide();
                    }
                }
            }
        });
    }

    /**
     * Posts the load to the UI thread, so callers on any thread can use it.
     */
    private void load(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webView.loadUrl(url);
            }
        });
    }

    public GameLayout getGameLayout() {
        return _gameLayout;
    }

    public RelativeLayout getRootView() {
        return _rootView;
    }

    public void showInputDialog() {

        // The INPUT_MAX_LENGTH cap keeps names within the 15-character limit checked before a
        // replay upload.
        InputFilter[] filters = { new InputFilter.LengthFilter(Param.INPUT_MAX_LENGTH) };
        final EditText et = new EditText(this);
        et.setId(R.id.input_name);
        et.setSingleLine();
        et.setFilters(filters);

        new AlertDialog.Builder(this).setTitle("Please input your name")
                .setIcon(R.drawable.icon).setView(et).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                String name = et.getEditableText().toString();
                                // An empty entry leaves the stored name unchanged; a non-empty one
                                // is saved, set on the game and uploaded.
                                if (name != null && !name.equals("")) {
                                    DataPreferences.setName(name);
                                    getGame().setUserName(name);
                                    _replaydata.uploadUserName(_game);
                                }
                            }
                        }).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass dispatch runs first so the web view receives the event; while it is
        // visible the game gets no touches, otherwise the game's touch result is returned.
        super.dispatchTouchEvent(ev);
        if (_webView.getVisibility() == View.VISIBLE)
            return true;
        if (_game != null)
            return _game.touch(ev);
        return false;
    }

    // The search key is swallowed; the back key steps back through the scenes.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A visible progress dialog is closed first, before any scene change.
            if (ProgressDialog.isVisible()) {
                ProgressDialog.hide();
                return true;
            } else if (_game.getGameStatu() == Param.GAME_PLAY) {
                // Multiplayer with one player finished goes to the cover; multiplayer still
                // running, or a started single game, only consumes the key; a single game not yet
                // started returns to the cover.
                if (_game.isMultiMode()
                        && _game.getGameSprite().getOnePlayerOver()) {
                    SceneSprite currentsprite = _game.getSceneSpriteList().get(
                            Param.GAME_PLAY);
                    SceneSprite targetsprite = _game.getSceneSpriteList().get(
                            Param.GAME_COVER);
                    _game.setSceneChange(currentsprite, targetsprite, true);
                    _game.setGameStatu(Param.GAME_SCENE_CHANGE);
                } else if (_game.isMultiMode()
                        || _game.getGameSprite().getGameStart()) {
                } else {
                    SceneSprite currentsprite = _game.getSceneSpriteList().get(
                            Param.GAME_PLAY);
                    SceneSprite targetsprite = _game.getSceneSpriteList().get(
                            Param.GAME_COVER);
                    _game.setSceneChange(currentsprite, targetsprite, true);
                    _game.setGameStatu(Param.GAME_SCENE_CHANGE);
                }
                return true;
            } else if (_game.getGameStatu() == Param.GAME_OVER) {
                // On game over, the back key first closes the web view, then resets any non-normal
                // overlay such as loading or screenshot, and only then leaves for the cover.
                if (_webView.getVisibility() == View.VISIBLE) {
                    _webView.setVisibility(View.GONE);
                    return true;
                } else if (_game.getGameOverStatue() != Param.GAMEOVER_NORMAL) {
                    _game.setGameOverStatue(Param.GAMEOVER_NORMAL);
                    return true;
                }
                SceneSprite currentsprite = _game.getSceneSpriteList().get(
                        Param.GAME_OVER);
                SceneSprite targetsprite = _game.getSceneSpriteList().get(
                        Param.GAME_COVER);
                _game.setSceneChange(currentsprite, targetsprite, true);
                _game.setGameStatu(Param.GAME_SCENE_CHANGE);
                return true;
            } else if (_game.getGameStatu() == Param.GAME_SCENE_CHANGE) {
                // A key pressed during a transition is consumed and ignored.
                return true;
            } else if (_game.getGameStatu() == Param.GAME_PAPER_PATTERN) {
                // A non-normal pattern sub-state is reset first; otherwise the key returns to game
                // over if the scene was entered from there, else to the cover.
                if (_game.getPaperPatternSprite().getPaperPatternStatue() != PaperPatternSprite.NORMAL) {
                    _game.getPaperPatternSprite().setPaperPatternStatue(PaperPatternSprite.NORMAL);
                    return true;
                } else if (!_game._fromGameOver) {
                    SceneSprite currentsprite = _game.getSceneSpriteList().get(
                            Param.GAME_PAPER_PATTERN);
                    SceneSprite targetsprite = _game.getSceneSpriteList().get(
                            Param.GAME_COVER);
                    _game.setSceneChange(currentsprite, targetsprite, false);
                    _game.setGameStatu(Param.GAME_SCENE_CHANGE);
                    return true;
                }
                SceneSprite currentsprite = _game.getSceneSpriteList().get(
                        Param.GAME_PAPER_PATTERN);
                SceneSprite targetsprite = _game.getSceneSpriteList().get(
                        Param.GAME_OVER);
                _game.setSceneChange(currentsprite, targetsprite, true);
                _game.setGameStatu(Param.GAME_SCENE_CHANGE);
                return true;
            } else if (_game.getGameStatu() == Param.GAME_ACHIEVEMENT) {
                // Returns to whichever scene led here, game over or cover, according to
                // _fromGameOver.
                if (!_game._fromGameOver) {
                    SceneSprite currentsprite = _game.getSceneSpriteList().get(
                            Param.GAME_ACHIEVEMENT);
                    SceneSprite targetsprite = _game.getSceneSpriteList().get(
                            Param.GAME_COVER);
                    _game.setSceneChange(currentsprite, targetsprite, false);
                    _game.setGameStatu(Param.GAME_SCENE_CHANGE);
                    return true;
                }
                SceneSprite currentsprite = _game.getSceneSpriteList().get(
                        Param.GAME_ACHIEVEMENT);
                SceneSprite targetsprite = _game.getSceneSpriteList().get(
                        Param.GAME_OVER);
                _game.setSceneChange(currentsprite, targetsprite, true);
                _game.setGameStatu(Param.GAME_SCENE_CHANGE);
                return true;
            } else if (_game.getGameStatu() == Param.GAME_COINSHOP) {
                // The coin shop always returns to the paper pattern scene.
                SceneSprite currentsprite = _game.getSceneSpriteList().get(
                        Param.GAME_COINSHOP);
                SceneSprite targetsprite = _game.getSceneSpriteList().get(
                        Param.GAME_PAPER_PATTERN);
                _game.setSceneChange(currentsprite, targetsprite, false);
                _game.setGameStatu(Param.GAME_SCENE_CHANGE);
                return true;
            }

        }
        // Other keys, and back on the cover screen, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the tracker session, which onStop commits and stops.
        EventTrackerGenerator.get(_this, Param.EVENT_ID).start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Background music resumes only with focus, sound enabled, the game in play and the
        // multiplayer state equal to GAME_START; losing focus stops it.
        if (_soundMgr != null && SoundFactory.isSoundEnabled(_this)
                && _game.getGameStatu() == Param.GAME_PLAY
                && _game.getMultiGameState() == Param.GAME_START
                && hasFocus) {
            _soundMgr.playSound(Sounds.STAGE_BGM);
        } else if (!hasFocus){
            _soundMgr.stopBackground(Sounds.STAGE_BGM);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the GL view; onPause pauses it likewise.
        _glView.onResume();
    }

    /**
     * Packs achievements, patterns, the ad-free flag, coins and the current paper id into one JSON
     * object, passes it with the device id bytes to DataEnription.encode, and writes the result to
     * the private file Save.data, replacing its contents. Errors are only printed, and the stream
     * is closed in finally either way.
     */
    private void writeData() {

        FileOutputStream file = null;

        JSONObject alldata = new JSONObject();

        try {
            alldata.put("achievement", _game.getAchievementManager().writeJson());
            alldata.put("paperpattern", _game.getPaperPatternSprite()
                    .writeJson());
            alldata.put("adfree", _game._adFree);
            alldata.put("coin", _game.getCoins());
            alldata.put("paperid", _game.getCurrentPaperId());

            byte[] data = DataEnription.encode(_game.getDeviceId().getBytes(), alldata.toString());

            file = openFileOutput("Save.data", MODE_PRIVATE);
           
            file.write(data);
            file.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        _glView.onPause();
        // Saves on every pause so that progress is stored before the activity goes to the
        // background.
        writeData();

        _soundMgr.stopAll();

        // A multiplayer round in play is sent back toward the cover, so it does not continue when
        // the activity returns.
        if (_game.getGameStatu() == Param.GAME_PLAY && _game.isMultiMode()) {
            SceneSprite currentsprite = _game.getSceneSpriteList().get(
                    Param.GAME_PLAY);
            SceneSprite targetsprite = _game.getSceneSpriteList().get(
                    Param.GAME_COVER);
            _game.setSceneChange(currentsprite, targetsprite, true);
            _game.setGameStatu(Param.GAME_SCENE_CHANGE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Commits queued tracker events before stopping the session.
        EventTrackerGenerator.get(_this, Param.EVENT_ID).commit();
        EventTrackerGenerator.get(_this, Param.EVENT_ID).stop();
    }

    public Handler getHandler() {
        return _handler;
    }

    /**
     * Shows the not-supported dialog when billing is unavailable or the request returns false;
     * exceptions are ignored.
     */
    public void buyItem(String itemId) {
        try {
            if (!_supportPurchase || !mBillingService.requestPurchase(itemId, "")) {
                showDialog(DLG_BILLING_NOT_SUPPORTED_ID);
            }
        } catch (Exception e) {
        }
    }
    
    
    /**
     * DataProvider is initialized before the observer, which checks order ids through it;
     * registering the observer routes billing responses to onBuy.
     */
    protected void initPurchase() {
        DataProvider.init(this);
        mPurchaseObserver = new PaperPurchaseObserver(this, mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);
        ResponseHandler.register(mPurchaseObserver);
    }
    
    private boolean _supportPurchase = false;
    
    /**
     * Requires initPurchase to have run; the observer's onBillingSupported may overwrite the flag
     * later.
     */
    public void checkPurchaseSupportted(){
        setSupportPurchaseFlag(mBillingService.checkBillingSupported());
    }
    
    /**
     * Synchronized because the purchase observer also writes this flag.
     */
    public synchronized void setSupportPurchaseFlag(boolean flag){
        _supportPurchase = flag;
    }
    
    
    /**
     * Handler passed to the purchase observer; it is created with the activity, so it is bound to
     * that thread's looper.
     */
    Handler mHandler = new Handler();

    /**
     * Maps the two billing dialog ids to warning dialogs; any other id gets the default.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DLG_BILLING_NOT_SUPPORTED_ID:
            dialog = createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
            break;
        case DLG_CANNOT_CONNECT_ID:
            dialog = createDialog(R.string.cannot_connect_title,
                    R.string.cannot_connect_message);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Builds a non-cancelable warning with an OK button and a learn-more button that opens the
     * help URL after locale substitution.
     */
    private Dialog createDialog(int titleId, int messageId) {
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.learn_more,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW, helpUri);
                                startActivity(intent);
                            }
                        });
        return builder.create();
    }

    /**
     * For example, with the en_US locale a string holding %lang%-%region% becomes en-us; a string
     * with neither token is returned unchanged.
     */
    private String replaceLanguageAndRegion(String str) {
        // Substitute language and or region if present in string
        if (str.contains("%lang%") || str.contains("%region%")) {
            Locale locale = Locale.getDefault();
            str = str.replace("%lang%", locale.getLanguage().toLowerCase());
            str = str.replace("%region%", locale.getCountry().toLowerCase());
        }
        return str;
    }

    /**
     * Finds the product in productIDs, adds its coins and turns on ad-free, so paper5 adds 15000;
     * an unknown id adds nothing but still triggers the save, which runs right away rather than
     * waiting for the next pause.
     */
    public void onBuy(String productId) {
        for (int i = 0; i < productIDs.length; i++) {
            if (productId.equals(productIDs[i])) {
                _game.addCoins(starPrice[i]);
                if (!_game._adFree) {
                    _game._adFree = true;
                }
                break;
            }
        }
        writeData();
    }
}

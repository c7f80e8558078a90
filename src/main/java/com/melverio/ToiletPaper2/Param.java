/*
 * Constants and a few mutable static flags shared across the game: scene ids, multiplayer and
 * game-over sub-states, replay request codes, input limits and the designed screen size.
 */
package com.melverio.ToiletPaper2;

public class Param {
    /**
     * Set from the package version code in GameActivity.onCreate; it keeps its default if that
     * lookup fails.
     */
    public static int CLIENT_VERSION_CODE;
    
    public static final String EVENT_ID = "UA-00000000-0";

    public static final String SD_DIR = "droidhen/ToiletPaper2/";

    /**
     * Caps the name dialog's input, matching the 15-character check made before a replay upload.
     */
    public static final int INPUT_MAX_LENGTH = 15;
    public static final int PAPER_VERSION_CODE = 1;

    public final static int READ_REPLAY = 1002;
    public final static int WRITE_REPLAY = 1001;
    public static final int UPLOAD_REPLAY = 1003;
    public static final int DOWNLOAD_REPLAY = 1004;
    public static final int UPLOAD_USER_NAME = 1005;

    public static final int SNAPSHOT_TYPE_SAVE = 3001;
    public static final int SNAPSHOT_TYPE_SHARE = 3002;

    /**
     * Game-over sub-states; the back key resets any value other than GAMEOVER_NORMAL before it
     * leaves the screen.
     */
    public static final int GAMEOVER_NORMAL = 2001;
    public static final int GAMEOVER_LOADING = 2002;
    public static final int GAMEOVER_SCREENSHOT_SHOW = 2003;

    /**
     * Scene ids, used both as game states and as indexes into the scene sprite list.
     */
    public static final int GAME_COVER = 0;
    public static final int GAME_PLAY = 1;
    public static final int GAME_OVER = 2;
    public static final int GAME_PAPER_PATTERN = 3;
    public static final int GAME_COINSHOP = 4;
    public static final int GAME_ACHIEVEMENT = 5;
    public static final int GAME_SCENE_CHANGE = 6;

    /**
     * Multiplayer sub-states; the values are not in flow order (loading 100, failed 101,
     * count-down 102), so compare them by name, not by range.
     */
    public static final int MULTI_LOADING = 100;
    public static final int MULTI_COUNT_DOWN = 102;
    public static final int MULTI_LOAD_FAILED = 101;
    public static final int GAME_START = 103;

    public static final int OLD_CLIENT_VERSION_CODE = 1;
    public static final int REP_VERSION_CODE = 3;

    public static final int LOSE = 2;
    public static final int WIN = 1;

    public static final String[] textureFolder = { "game", "folder_2"};
    public static final int TOTAL_PAPER_LENGTH = 15625;

    public static final int GAME_FRAME_LIMIT = 120;

    public static final boolean GAME_LANDSCAPE = false;
    public static boolean CLIP_EXTRA_AREA = false;


    public static final int DESIGNED_SCREEN_WIDTH = 320;
    public static final int DESIGNED_SCREEN_HEIGHT = 480;
    public static final int DESIGNED_DPI = 240;
    public static boolean MUSIC_FLAG = true;
}

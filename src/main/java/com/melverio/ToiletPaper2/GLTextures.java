/*
 * Builds the game's texture table: integer constants name slots 0 through 164, and the constructor
 * fills a same-ordered array of 165 Texture objects plus six PListInitData sheets, then passes
 * both to the base class through registerTextures. Callers use the constants as ids into that
 * table. A separate list collects BitmapText objects through addText. Each initTextures call first
 * runs the base class setup with the given Resources and GL10, then calls releaseTexture on every
 * collected text. Construction only builds descriptions from file names; no GL10 is involved until
 * initTextures is called.
 */
package com.melverio.ToiletPaper2;

import android.content.res.Resources;

import com.melverio.game.opengl.AbstractGLTextures;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.PListInitData;
import com.melverio.game.opengl.PlistTexture;
import com.melverio.game.opengl.SimpleTexture;
import com.melverio.game.opengl.Texture;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Extends AbstractGLTextures with a fixed table of ids and a list of bitmap texts whose textures
 * are released on each initTextures pass. The constants are plain ints tied to the array only by
 * position, so the compiler cannot catch a constant that points at the wrong entry.
 */
public class GLTextures extends AbstractGLTextures {
	// game background
	public static final int GAME_BG = 0;

	// buttons
	public static final int GAME_OVER_MORE_1 = 1;
	/**
	 * Button constants come in _1/_2 pairs on consecutive ids, but the suffixes do not follow the
	 * file names: ids 1 and 2 hold b_more_03.png and b_more_04.png, while b_more_01.png and
	 * b_more_02.png sit at 9 and 10 under BUTTON_MORE_1 and _2. To find an id's image, go by the
	 * array position, not the name.
	 */
	public static final int GAME_OVER_MORE_2 = 2;

	public static final int SNAP_SHOT_TITLE = 3;
	public static final int ROLL_CENTER = 4;
	public static final int ROLL_RECTANGLE = 5;
	public static final int BUY_BG_01 = 6;
	public static final int BUY_BG_02 = 7;
	public static final int GAME_COVER = 8;
	public static final int BUTTON_MORE_1 = 9;
	public static final int BUTTON_MORE_2 = 10;
	public static final int BUTTON_MULTI_1 = 11;
	public static final int BUTTON_MULTI_2 = 12;
	public static final int BUTTON_PLAY_1 = 13;
	public static final int BUTTON_PLAY_2 = 14;

	/**
	 * NUM_LIST_1 at 15 is the first SimpleTexture in the array. The other SimpleTexture entries
	 * below 100 are NUM_LIST_2 and NUM_LIST_3 at 41 and 42 and PERCENTAGE_NUM_LIST at 67. Every
	 * other id from 0 to 99 is a PlistTexture.
	 */
	public static final int NUM_LIST_1 = 15;
	public static final int SINGLE_GAME_OVER_BG = 16;
	public static final int GAME_OVER_RETRY_1 = 17;
	public static final int GAME_OVER_RETRY_2 = 18;
	public static final int GAME_OVER_MULTI_1 = 19;
	public static final int GAME_OVER_MULTI_2 = 20;
	public static final int DRAG_TO_START = 21;
	public static final int OPP_BG = 22;
	
	public static final int YOUR_SCORE = 23;
	public static final int RATE_1 = 24;
	public static final int RATE_2 = 25;
	public static final int SHARE_3 = 26;
	public static final int SHARE_4 = 27;
	public static final int LOADING = 28;
	/**
	 * NUM_1 to GO run 29 to 32 with no gap. An index computed as NUM_1 + k - 1 lands on z_1.png,
	 * z_2.png and z_3.png for k of 1, 2 and 3. For k of 4 it lands on GO (32), not on a fourth
	 * digit.
	 */
	public static final int NUM_1 = 29;
	public static final int NUM_2 = 30;
	public static final int NUM_3 = 31;
	public static final int GO = 32;
	public static final int MULTI_OVER_BG = 33;
	public static final int MULTI_OVER_LOSE = 34;
	public static final int MULTI_OVER_WIN = 35;
	public static final int YOU_LOSE = 36;
	public static final int YOU_WIN = 37;
	public static final int LOAD_RETRY_1 = 38;
	public static final int LOAD_RETRY_2 = 39;
	public static final int LOAD_FAIL = 40;
	public static final int NUM_LIST_2 = 41;
	public static final int NUM_LIST_3 = 42;
	public static final int CONTINUE_1 = 43;
	public static final int CONTINUE_2 = 44;
	public static final int MULTI_MORE_1 = 45;
	public static final int MULTI_MORE_2 = 46;
	public static final int REPLAY_1 = 47;
	public static final int REPLAY_2 = 48;
	public static final int MUSIC_1 = 49;
	public static final int MUSIC_2 = 50;
	public static final int MUSIC_3 = 51;
	public static final int HAND = 52;
	/**
	 * SPEED_COLOR_1 to SPEED_COLOR_7 fill 53 to 59 in order, so SPEED_COLOR_1 + 6 is 59,
	 * speed_7.png. One step further, 60, is SPEED_COLOR_BG rather than an eighth colour.
	 */
	public static final int SPEED_COLOR_1 = 53;
	public static final int SPEED_COLOR_2 = 54;
	public static final int SPEED_COLOR_3 = 55;
	public static final int SPEED_COLOR_4 = 56;
	public static final int SPEED_COLOR_5 = 57;
	public static final int SPEED_COLOR_6 = 58;
	public static final int SPEED_COLOR_7 = 59;
	public static final int SPEED_COLOR_BG = 60;
	public static final int CAMERA_1 = 61;
	public static final int CAMERA_2 = 62;
	public static final int RANK_1 = 63;
	public static final int RANK_2 = 64;
	public static final int PERCENTAGE_SIGN = 65;
	public static final int PERCENTAGE_BG = 66;
	public static final int PERCENTAGE_NUM_LIST = 67;
	public static final int SAVE_1 = 68;
	public static final int SAVE_2 = 69;
	public static final int SHARE_1 = 70;
	public static final int SHARE_2 = 71;
	public static final int CONFIRM_BG = 72;
	
	public static final int REP_BOX = 73;
	public static final int REP_BOX_FADE = 74;
	public static final int REC = 75;
	
	public static final int NEW = 76;
	public static final int UPDATE_1 = 77;
	public static final int UPDATE_2 = 78;
	public static final int ACHIEVEMENT_BG = 79;
	public static final int COINS_SHOP = 80;
	public static final int COINS_01 = 81;
	public static final int COINS_02 = 82;
	public static final int COINS_03 = 83;
	public static final int ACHIEVEMENT_01 = 84;
	public static final int ACHIEVEMENT_02 = 85;
	
	public static final int PATTERN_01 = 86;
	public static final int PATTERN_02 = 87;
	
	public static final int COINSHOP_01 = 88;
	public static final int COINSHOP_02 = 89;
	public static final int COINS_BG = 90;
	
	public static final int PAPER_PATTERN = 91;
	public static final int PAPER_LOCK_BG = 92;
	public static final int PAPER_SELECTED = 93;
	public static final int PAPER_SHOP_BG = 94;
	public static final int CLOSE_01 = 95;
	public static final int CLOSE_02 = 96;
	public static final int YES_01 = 97;
	public static final int YES_02 = 98;
	public static final int COINS = 99;
	
	/**
	 * PAPER_PATTERN_01 to _15 fill 100 to 114 in order, so pattern n is PAPER_PATTERN_01 + n - 1.
	 * For n of 15 that gives 114, pattern_15.jpg. The next id, 115, is A_INTRO_BG.
	 */
	public static final int PAPER_PATTERN_01 = 100;
	public static final int PAPER_PATTERN_02 = 101;
	public static final int PAPER_PATTERN_03 = 102;
	public static final int PAPER_PATTERN_04 = 103;
	public static final int PAPER_PATTERN_05 = 104;
	public static final int PAPER_PATTERN_06 = 105;
	public static final int PAPER_PATTERN_07 = 106;
	public static final int PAPER_PATTERN_08 = 107;
	public static final int PAPER_PATTERN_09 = 108;
	public static final int PAPER_PATTERN_10 = 109;
	public static final int PAPER_PATTERN_11 = 110;
	public static final int PAPER_PATTERN_12 = 111;
	public static final int PAPER_PATTERN_13 = 112;
	public static final int PAPER_PATTERN_14 = 113;
	public static final int PAPER_PATTERN_15 = 114;
	
	/**
	 * The achievement ids are not laid out by value. A_TOTAL_500 (121) is followed by its _SELECT
	 * (122) and _UNEARN (123), and A_HARD_10 (137) by 138 and 139, so base + 1 and base + 2 work
	 * there. A_TOTAL_100 is 124, however, and 125 is A_TOTAL_2000, while A_TOTAL_100_SELECT and
	 * _UNEARN sit at 128 and 129. Look up each variant by its own constant.
	 */
	public static final int A_INTRO_BG = 115;
	public static final int A_NORMAL_SELECT = 116;
	public static final int A_NORMAL_UNEARN = 117;
	public static final int A_STEAK_WIN_20 = 118;
	public static final int A_STEAK_WIN_3 = 119;
	public static final int A_STEAK_WIN_10 = 120;
	public static final int A_TOTAL_500 = 121;
	public static final int A_TOTAL_500_SELECT = 122;
	public static final int A_TOTAL_500_UNEARN = 123;
	public static final int A_TOTAL_100 = 124;
	public static final int A_TOTAL_2000 = 125;
	public static final int A_TOTAL_2000_SELECT = 126;
	public static final int A_TOTAL_2000_UNEARN = 127;
	public static final int A_TOTAL_100_SELECT = 128;
	public static final int A_TOTAL_100_UNEARN = 129;
	public static final int A_WIN_500 = 130;
	public static final int A_WIN_50 = 131;
	public static final int A_WIN_1500 = 132;
	
	public static final int WALL_TITLE = 133;
	public static final int A_FAST_65 = 134;
	public static final int A_FAST_75 = 135;
	public static final int A_FAST_85 = 136;
	public static final int A_HARD_10 = 137;
	public static final int A_HARD_10_SELECT = 138;
	public static final int A_HARD_10_UNEARN = 139;
	public static final int A_HARD_20 = 140;
	public static final int A_HARD_20_SELECT = 141;
	public static final int A_HARD_20_UNEARN = 142;
	
	public static final int A_HARD_30 = 143;
	public static final int A_HARD_30_SELECT = 144;
	public static final int A_HARD_30_UNEARN = 145;
	
	/**
	 * PAPER_SIDE_01 to _15 fill 146 to 160, so side n is 145 + n. For every k from 01 to 15,
	 * PAPER_SIDE_k minus PAPER_PATTERN_k is 46; for example 146 - 100 and 160 - 114. A side can
	 * therefore be found from its matching pattern id.
	 */
	public static final int PAPER_SIDE_01 = 146;
	public static final int PAPER_SIDE_02 = 147;
	public static final int PAPER_SIDE_03 = 148;
	public static final int PAPER_SIDE_04 = 149;
	public static final int PAPER_SIDE_05 = 150;
	public static final int PAPER_SIDE_06 = 151;
	public static final int PAPER_SIDE_07 = 152;
	public static final int PAPER_SIDE_08 = 153;
	public static final int PAPER_SIDE_09 = 154;
	public static final int PAPER_SIDE_10 = 155;
	public static final int PAPER_SIDE_11 = 156;
	public static final int PAPER_SIDE_12 = 157;
	public static final int PAPER_SIDE_13 = 158;
	public static final int PAPER_SIDE_14 = 159;
	public static final int PAPER_SIDE_15 = 160;
	
	/**
	 * B_GAMEOVER_PATTERN_02 at 164 is the highest id and matches the last array entry, which gives
	 * the array its length of 165. A new constant needs the value 165, and its texture must be
	 * appended at the end of the array.
	 */
	public static final int B_BACK_01 = 161;
	public static final int B_BACK_02 = 162;
	public static final int B_GAMEOVER_PATTERN_01 = 163;
	public static final int B_GAMEOVER_PATTERN_02 = 164;
	
	/**
	 * Holds the texts passed to addText. Nothing in this class clears it, so every text added
	 * stays listed and is released again on each later initTextures call.
	 */
	private ArrayList<BitmapText> _bitmapTextList = new ArrayList<BitmapText>();

	/**
	 * Builds every texture description and registers it in a single step, so the full table exists
	 * as soon as the object is created.
	 */
	public GLTextures() {
		// Position i holds the texture for the constant whose value is i, and the trailing number
		// comments mark some of those positions. Inserting or removing an entry anywhere shifts
		// every later entry off its constant. PlistTexture entries carry only an image name.
		// SimpleTexture entries carry a file name plus explicit numeric arguments: all fifteen
		// pattern JPGs use 256 by 512, and all fifteen side JPGs use 256 by 256.
		Texture[] textures = new Texture[] {
				new PlistTexture("game_bg.png"), 
				new PlistTexture("b_more_03.png"),
				new PlistTexture("b_more_04.png"),
				new PlistTexture("snapshot_title.png"),// 3
				new PlistTexture("rollcenter.png"),
				new PlistTexture("rollrectangle.png"),
				new PlistTexture("bg_buy_01.png"),// 6
				new PlistTexture("bg_buy_02.png"),
				new PlistTexture("game_cover.jpg"),
				new PlistTexture("b_more_01.png"),// 9
				new PlistTexture("b_more_02.png"),
				new PlistTexture("b_multi_01.png"),
				new PlistTexture("b_multi_02.png"),
				new PlistTexture("b_single_01.png"),// 13
				new PlistTexture("b_single_02.png"),
				new SimpleTexture(1, 0, "num_list_1.png", 341, 38, 512, 64, 11),// 15
				new PlistTexture("single_gameover_bg.png"),// 16
				new PlistTexture("b_retry_01.png"),
				new PlistTexture("b_retry_02.png"),
				new PlistTexture("b_multi_03.png"),
				new PlistTexture("b_multi_04.png"),
				new PlistTexture("drag_to_start.png"),
				new PlistTexture("opp_bg.png"),// 22
				new PlistTexture("yourscore.png"),
				new PlistTexture("b_rate_01.png"),// 24
				new PlistTexture("b_rate_02.png"),				
				new PlistTexture("b_share_03.png"),// 26
				new PlistTexture("b_share_04.png"),		
				new PlistTexture("loading.png"),// 28
				new PlistTexture("z_1.png"),
				new PlistTexture("z_2.png"),
				new PlistTexture("z_3.png"),// 31		
				new PlistTexture("z_go.png"),// 32		
				new PlistTexture("news.png"),// 33	
				new PlistTexture("p_lose.png"),// 34
				new PlistTexture("p_win.png"),// 35
				new PlistTexture("z_youlose.png"),// 36
				new PlistTexture("z_youwin.png"),// 37	
				new PlistTexture("load_retry_1.png"),// 38
				new PlistTexture("load_retry_2.png"),// 39
				new PlistTexture("loading_fail.png"),// 40
				new SimpleTexture(1, 0, "num_list_2.png", 165, 18, 256, 32, 11),// 41
				new SimpleTexture(1, 0, "num_list_3.png", 209, 25, 256, 32, 11),// 42
				new PlistTexture("b_continue_01.png"),// 43
				new PlistTexture("b_continue_02.png"),// 44
				new PlistTexture("b_more_05.png"),// 45
				new PlistTexture("b_more_06.png"),// 46
				new PlistTexture("b_review_01.png"),// 47
				new PlistTexture("b_review_02.png"),// 48
				new PlistTexture("b_music_01.png"),// 49
				new PlistTexture("b_music_02.png"),// 50
				new PlistTexture("b_music_03.png"),// 51
				new PlistTexture("hand.png"),// 52
				new PlistTexture("speed_1.png"),// 53
				new PlistTexture("speed_2.png"),// 54
				new PlistTexture("speed_3.png"),// 55
				new PlistTexture("speed_4.png"),// 56
				new PlistTexture("speed_5.png"),// 57
				new PlistTexture("speed_6.png"),// 58
				new PlistTexture("speed_7.png"),// 59
				new PlistTexture("speed_bg.png"),// 60
				new PlistTexture("b_camera_01.png"),// 61
				new PlistTexture("b_camera_02.png"),// 62
				new PlistTexture("b_rank_01.png"),// 63
				new PlistTexture("b_rank_02.png"),// 64
				new PlistTexture("percent_sign.png"),// 65
				new PlistTexture("percentage_bg.png"),// 66
				new SimpleTexture(1, 0, "percentage_num_list.png", 220, 26, 256, 32, 10),// 67		
				new PlistTexture("b_save_01.png"),// 68
				new PlistTexture("b_save_02.png"),// 69
				new PlistTexture("b_share_01.png"),// 70
				new PlistTexture("b_share_02.png"),// 71
				new PlistTexture("confirm_bg.png"),// 72
				new PlistTexture("rep_box.png"),// 73
				new PlistTexture("rep_box_fade.png"),// 74
				new PlistTexture("rec.png"),// 75	
				new PlistTexture("new.png"),// 76	
				new PlistTexture("load_update_1.png"),// 77
				new PlistTexture("load_update_2.png"),// 78
				new PlistTexture("achievement_bg.png"),// 79
				new PlistTexture("coins_shop.png"),// 80
				new PlistTexture("coins_01.png"),// 81
				new PlistTexture("coins_02.png"),// 82
				new PlistTexture("coins_03.png"),// 83
				new PlistTexture("b_ach_01.png"),// 84
				new PlistTexture("b_ach_02.png"),// 85
				new PlistTexture("b_pattern_01.png"),// 86
				new PlistTexture("b_pattern_02.png"),// 87
				new PlistTexture("b_coinshop_01.png"),// 88
				new PlistTexture("b_coinshop_02.png"),// 89
				new PlistTexture("coins_bg.png"),// 90
				new PlistTexture("paper_pattern.png"),// 91
				new PlistTexture("paper_lock_bg.png"),// 92
				new PlistTexture("paper_selected.png"),// 93
				new PlistTexture("paper_shop_bg.png"),// 94
				new PlistTexture("b_close_01.png"),// 95
				new PlistTexture("b_close_02.png"),// 96
				new PlistTexture("b_yes_01.png"),// 97
				new PlistTexture("b_yes_02.png"),// 98
				new PlistTexture("coins.png"),// 99
				new SimpleTexture(1, 0, "pattern_01.jpg", 256, 512, 256, 512),// 100
				new SimpleTexture(1, 0, "pattern_02.jpg", 256, 512, 256, 512),// 101			
				new SimpleTexture(1, 0, "pattern_03.jpg", 256, 512, 256, 512),// 102		
				new SimpleTexture(1, 0, "pattern_04.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_05.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_06.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_07.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_08.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_09.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_10.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_11.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_12.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_13.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_14.jpg", 256, 512, 256, 512),
				new SimpleTexture(1, 0, "pattern_15.jpg", 256, 512, 256, 512),//114
				new PlistTexture("a_intro_bg.png"),
				new PlistTexture("a_normal_select.png"),
				new PlistTexture("a_normal_unearn.png"),
				new PlistTexture("a_steak_win_20.png"),
				new PlistTexture("a_steak_win_3.png"),
				new PlistTexture("a_steak_win_10.png"),
				new PlistTexture("a_total_500.png"),
				new PlistTexture("a_total_500_select.png"),
				new PlistTexture("a_total_500_unearn.png"),//123
				new PlistTexture("a_total_100.png"),
				new PlistTexture("a_total_2000.png"),
				new PlistTexture("a_total_2000_select.png"),
				new PlistTexture("a_total_2000_unearn.png"),
				new PlistTexture("a_total_100_select.png"),
				new PlistTexture("a_total_100_unearn.png"),
				new PlistTexture("a_win_500.png"),
				new PlistTexture("a_win_50.png"),
				new PlistTexture("a_win_1500.png"),// 132
				new PlistTexture("wall_title.png"),// 133
				new PlistTexture("a_fast_65.png"),
				new PlistTexture("a_fast_75.png"),
				new PlistTexture("a_fast_85.png"),
				new PlistTexture("a_hard_10.png"),
				new PlistTexture("a_hard_10_select.png"),
				new PlistTexture("a_hard_10_unearn.png"),
				new PlistTexture("a_hard_20.png"),
				new PlistTexture("a_hard_20_select.png"),
				new PlistTexture("a_hard_20_unearn.png"),//142
				new PlistTexture("a_hard_30.png"),
				new PlistTexture("a_hard_30_select.png"),
				new PlistTexture("a_hard_30_unearn.png"),//145
				new SimpleTexture(1, 0, "side_01.jpg", 256, 256, 256, 256),// 146
				new SimpleTexture(1, 0, "side_02.jpg", 256, 256, 256, 256),// 147
				new SimpleTexture(1, 0, "side_03.jpg", 256, 256, 256, 256),// 148
				new SimpleTexture(1, 0, "side_04.jpg", 256, 256, 256, 256),
				new SimpleTexture(1, 0, "side_05.jpg", 256, 256, 256, 256),// 150
				new SimpleTexture(1, 0, "side_06.jpg", 256, 256, 256, 256),// 151
				new SimpleTexture(1, 0, "side_07.jpg", 256, 256, 256, 256),// 152
				new SimpleTexture(1, 0, "side_08.jpg", 256, 256, 256, 256),
				new SimpleTexture(1, 0, "side_09.jpg", 256, 256, 256, 256),
				new SimpleTexture(1, 0, "side_10.jpg", 256, 256, 256, 256),// 155
				new SimpleTexture(1, 0, "side_11.jpg", 256, 256, 256, 256),// 156
				new SimpleTexture(1, 0, "side_12.jpg", 256, 256, 256, 256),// 157
				new SimpleTexture(1, 0, "side_13.jpg", 256, 256, 256, 256),
				new SimpleTexture(1, 0, "side_14.jpg", 256, 256, 256, 256),
				new SimpleTexture(1, 0, "side_15.jpg", 256, 256, 256, 256),// 160
				new PlistTexture("b_back_a.png"),
				new PlistTexture("b_back_b.png"),
				new PlistTexture("b_gameover_pattern_01.png"),//163
				new PlistTexture("b_gameover_pattern_02.png")	//164	
				
		};
		
		// Declares six sheets, mixing JPG and PNG images, each paired with a .plist file of the
		// same base name. They are built with the same leading 1, 0 arguments that every
		// SimpleTexture above uses.
		PListInitData[] plists = new PListInitData[] {
				new PListInitData(1,0,"list1.jpg","list1.plist"),
				new PListInitData(1,0,"list2.png","list2.plist"),
				new PListInitData(1,0,"list3.jpg","list3.plist"),
				new PListInitData(1,0,"list4.png","list4.plist"),
				new PListInitData(1,0,"list5.png","list5.plist"),
				new PListInitData(1,0,"list6.png","list6.plist")
				};
		// Both arrays are complete before this one call. The remaining four arguments are passed
		// as null.
		registerTextures(null, null, textures, plists, null, null);
	}
	
	/**
	 * Null is ignored, so the loop in initTextures never meets a null element added through this
	 * method. The list does not check for duplicates: adding the same text twice stores it twice,
	 * and initTextures then calls releaseTexture on it twice.
	 */
	public void addText(BitmapText text) {
		if (text != null) {
			_bitmapTextList.add(text);
		}
	}

	public void removeText(BitmapText text) {

	}

	/**
	 * Runs the base class setup first, with the same Resources and GL10, and only then works
	 * through the text list. Keep this order when changing the method.
	 */
	@Override
	public void initTextures(Resources resource, GL10 gl) {
		super.initTextures(resource, gl);
		// release the textures of all registered bitmap texts
		for(int i=0;i<_bitmapTextList.size();i++){
			// The loop re-reads the list size on every pass and hands each text the same GL10 the
			// base class just received. If the list is empty, nothing beyond the base setup
			// happens.
			_bitmapTextList.get(i).releaseTexture(gl);
		}
	}

}

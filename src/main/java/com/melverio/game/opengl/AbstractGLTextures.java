/*
 * Chooses one resolution-specific set of textures, allocates OpenGL texture names for it, and then
 * loads the set a few textures at a time. A subclass calls registerTextures first. It picks the
 * 320x480 or 480x800 arrays from the screen size, registers their plist data and passes the design
 * size to BmpScaler. initTextures then needs a GL context to generate one name per texture and
 * clear the load flags. loadInIdle is called repeatedly and resumes at _lastLoadedIndex each time,
 * while getLoadProgress and isLoadedEverything report how far it got.
 */
package com.melverio.game.opengl;

import android.content.res.Resources;

import com.melverio.ToiletPaper2.Param;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.scale.BmpScaler;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractGLTextures {

    public final static int GROUP_DEFAULT = 0;

    protected Texture[] textures;

    /**
     * Resolution prefixes indexed by resId in getFolder; index 3 is the plist folder rather than a
     * screen size.
     */
    private String[] textureRes = {
            "imgs_320_480/", "imgs_480_800/",
            "imgs_800_1200/", "imgs_plist/",
    };
    private String[] textureFolder = Param.textureFolder;

    protected int[] gltextureIDs = null;
    private boolean _isLoadedEverything = false;
    private int _lastLoadedIndex = 0;
    private float _filteredLoadProgress = 0;

    public Texture getGLTexture(int index) {
        return textures[index];
    }

    /**
     * Builds an asset path by joining the resolution prefix and the folder name, e.g. resId 1 with
     * textureFolder[folderId] equal to ui gives imgs_480_800/ui/.
     */
    public String getFolder(int resId, int folderId) {
        return textureRes[resId] + textureFolder[folderId] + "/";
    }

    /**
     * Must follow registerTextures, because textures stays null until then. Texture i receives GL
     * name gltextureIDs[i], and resetting every load flag makes loadInIdle upload the whole set
     * again from index 0.
     */
    public void initTextures(Resources res, GL10 gl) {
        _isLoadedEverything = false;
        _lastLoadedIndex = 0;
        gltextureIDs = new int[textures.length];
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glGenTextures(textures.length, gltextureIDs, 0);

        for (int i = 0; i < textures.length; i++) {
            Texture texture = textures[i];
            texture.setTextureId(gltextureIDs[i]);
            texture.resetLoadFlag();
        }
    }

    public void resetTexturesLoad(GL10 gl) {
        for (int i = 0; i < textures.length; i++) {
            textures[i].delTextures(gl);
        }
    }

    public void loadInIdle(GL10 gl) {
        if (!_isLoadedEverything) {
            long start = System.currentTimeMillis();

            // load as many textures as fit into a short time slice
            int i = _lastLoadedIndex;
            for (; i < textures.length; i++) {
                Texture texture = textures[i];
                texture.ensureLoad(gl);
                // The time check comes after ensureLoad, so each call loads at least one texture,
                // even when a single upload takes longer than the 8 ms budget.
                if (System.currentTimeMillis() > start + 8) {
                    break;
                }
            }
            // Reaching length-1 means the last texture was loaded in this call; otherwise the next
            // call resumes just after the texture that used up the budget.
            if (i >= textures.length - 1) {
                _isLoadedEverything = true;
                _lastLoadedIndex = textures.length - 1;
            } else {
                _lastLoadedIndex = i + 1;
            }
            float stepProgress = (float) _lastLoadedIndex
                    / (textures.length - 1);
            // Averaging with the previous value smooths jumps. With 11 textures, reaching index 4
            // gives step 0.4 and progress 0.2, and finishing on the next call gives step 1.0 and
            // progress 0.6. Updates stop once everything is loaded, so completion is read from
            // isLoadedEverything rather than from progress reaching 1.
            _filteredLoadProgress = (_filteredLoadProgress + stepProgress) / 2f;
        }
    }

    public float getLoadProgress() {
        return _filteredLoadProgress;
    }

    public boolean isLoadedEverything() {
        return _isLoadedEverything;
    }

    protected void registerTextures(Texture[] textures_320_480Lite,
                                    PListInitData[] plists_320_480Lite,
                                    Texture[] textures_320_480,
                                    PListInitData[] plists_320_480,
                                    Texture[] textures_480_800,
                                    PListInitData[] plists_480_800) {
        int width = Screen.CURRENT_SCREEN.getWidth();
        int height = Screen.CURRENT_SCREEN.getHeight();

        int designWidth = 0;
        int designHeight = 0;
        // The larger set is used only when the short screen side exceeds 480 pixels and that set
        // was supplied. For example, 720x1280 picks it, while 480x800 falls back to the 320x480
        // set.
        if (Math.min(width, height) > 480 && textures_480_800 != null) {
            textures = textures_480_800;
            initPListData(plists_480_800);
            designWidth = 800;
            designHeight = 1200;
        } else {
            textures = textures_320_480;
            initPListData(plists_320_480);
            designWidth = 320;
            designHeight = 480;
        }

        for (int i = 0; i < textures.length; i++) {
            Texture texture = textures[i];
            texture.setParent(this);
        }

        BmpScaler.INSTANCE.setBitmapOriginal(designWidth, designHeight, Param.GAME_LANDSCAPE);
    }

    private void initPListData(PListInitData[] datas) {
        if (datas != null) {
            for (PListInitData data : datas) {
                PlistCache.INSTANCE.initPlistInfos(this, data.resolutionId,
                        data.folderId, data.imageName, data.confName);
            }
        }
    }
}

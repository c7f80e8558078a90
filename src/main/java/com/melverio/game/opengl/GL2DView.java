/*
 * Sets the GL state when the surface is created and maps the projection to the view size on each
 * change. Each frame it clears the screen and loads textures in idle steps until all are in, then
 * hands drawing to the game.
 */
package com.melverio.game.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface and its renderer: GL units are screen pixels, origin at the bottom left.
 */
public class GL2DView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private AbstractGame _game;
    private AbstractGLTextures _textures;

    public GL2DView(Context context) {
        super(context);
    }

    public void bindGame(AbstractGame game, AbstractGLTextures textures) {
        _game = game;
        _textures = textures;
        // The game and textures are set first because the renderer started here calls back into
        // both fields.
        setRenderer(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AbstractGame.resume();
    }

    @Override
    public void onPause() {
        AbstractGame.pause();
        super.onPause();
    }

    /**
     * Textures hold premultiplied alpha, hence the GL_ONE blend.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The scissor box is set to the full view in onSurfaceChanged.
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        _textures.initTextures(getResources(), gl);
    }

    /**
     * The z range leaves room for the roll tilted about y.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glScissor(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // One unit per pixel, with y rising from the bottom. A 480x800 view spans x 0..480 and y
        // 0..800.
        gl.glOrthof(0, width, 0, height, -1000, 1000);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // The modelview is reset each frame so the game's transforms do not pile up across frames.
        gl.glLoadIdentity();
        if (!_textures.isLoadedEverything()) {
            _textures.loadInIdle(gl);
            if (_textures.isLoadedEverything()) {
                // Once the last texture is uploaded, the decoded atlas is no longer needed, so it
                // is recycled.
                PlistCache.INSTANCE.releaseAtlas();
            }
        }
        _game.drawFrame(gl);
    }
}

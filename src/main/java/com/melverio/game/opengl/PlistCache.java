package com.melverio.game.opengl;

import android.graphics.Bitmap;
import android.util.Xml;

import com.melverio.game.global.GlobalSession;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Frame rectangles of the atlases, read from cocos2d-style XML plists: the frames dict maps each
 * frame name to a dict whose "frame" string is {{x,y},{w,h}}, measured from the atlas's top left.
 */
public class PlistCache {

    public static PlistCache INSTANCE = new PlistCache();

    private HashMap<String, Frame> _frames = new HashMap<String, Frame>();

    private String _atlasPath;
    private Bitmap _atlas;

    public void initPlistInfos(AbstractGLTextures parent, int resId, int folderId, String image,
                               String conf) {
        String folder = parent.getFolder(resId, folderId);
        try {
            InputStream in = GlobalSession.getAssetMgr().open(folder + conf);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String key = null;
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Depth: plist 1, root dict 2, frames dict 3, one frame's dict 4.
                if (parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (parser.getName().equals("dict") && parser.getDepth() == 4) {
                    name = key;
                } else if (parser.getName().equals("string") && "frame".equals(key)) {
                    String[] v = parser.nextText().replaceAll("[{} ]", "").split(",");
                    _frames.put(name, new Frame(folder + image,
                            Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                            Integer.parseInt(v[2]), Integer.parseInt(v[3])));
                }
            }
            in.close();
        } catch (Exception e) {
            throw new RuntimeException(folder + conf, e);
        }
    }

    Frame getFrame(String name) {
        return _frames.get(name);
    }

    /**
     * Keeps one decoded atlas at a time: asking for another one recycles the previous one.
     */
    Bitmap getAtlas(String path) {
        if (!path.equals(_atlasPath)) {
            releaseAtlas();
            _atlas = Texture.decode(path);
            _atlasPath = path;
        }
        return _atlas;
    }

    /**
     * Frees the decoded atlas once every texture is loaded.
     */
    public void releaseAtlas() {
        if (_atlas != null) {
            _atlas.recycle();
            _atlas = null;
            _atlasPath = null;
        }
    }

    static class Frame {
        final String atlas;
        final int x;
        final int y;
        final int width;
        final int height;

        Frame(String atlas, int x, int y, int width, int height) {
            this.atlas = atlas;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}

/*
 * Base for elements drawn through GL10, which add the drawing step.
 */
package com.melverio.game.drawable;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractDrawable extends LayoutSupport {

    public abstract void drawing(GL10 gl);
}

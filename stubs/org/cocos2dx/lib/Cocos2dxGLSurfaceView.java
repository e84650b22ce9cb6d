// Stand-in for cocos2d-x's Java library (org.cocos2dx.lib), which no registry serves: the game's
// surface view and its text input box, with no renderer behind it.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Cocos2dxEditBox mEditBox;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mEditBox = new Cocos2dxEditBox(context);
    }

    public Cocos2dxEditBox getCocos2dxEditText() {
        return mEditBox;
    }
}

// Stand-in for cocos2d-x's Java library (org.cocos2dx.lib), which no registry serves: the game's
// surface view and its text input box, with no renderer behind it. The back and menu keys, which the
// engine hands to the game, are kept in keysDown.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Cocos2dxEditBox mEditBox;
    public final List<Integer> keysDown = new ArrayList<Integer>();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mEditBox = new Cocos2dxEditBox(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Only recorded; cocos2d-x queues the key to its renderer on the GL thread.
            keysDown.add(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Cocos2dxEditBox getCocos2dxEditText() {
        return mEditBox;
    }
}

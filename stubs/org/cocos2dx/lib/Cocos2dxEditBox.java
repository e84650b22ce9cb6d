// Stand-in for cocos2d-x's Java library (org.cocos2dx.lib), which no registry serves: the text box
// that takes the game's keyboard input.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditBox extends EditText {
    public Cocos2dxEditBox(Context context) {
        super(context);
    }
}

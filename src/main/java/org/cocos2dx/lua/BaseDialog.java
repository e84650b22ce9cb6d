/*
 * Subclasses supply the layout and three setup steps. onCreate runs them in a fixed order, so the
 * listener and data steps can use the views found in the step before them.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog that shows the layout of setLayoutId(), then finds its views, sets their listeners and
 * fills them.
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // Back and outside taps don't close it: only its own buttons do.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window throws once it has
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(setLayoutId());
        findViews();
        setOnclickListener();
        initData();
    }

    protected abstract int setLayoutId();

    protected abstract void findViews();

    protected abstract void setOnclickListener();

    protected abstract void initData();
}

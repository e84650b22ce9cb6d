// Stand-in for cocos2d-x's Java library (org.cocos2dx.lib), which no registry serves: the engine's
// activity with its game surface, without the native engine or a GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        Cocos2dxGLSurfaceView surfaceView = onCreateView();
        mFrameLayout.addView(surfaceView);
        mFrameLayout.addView(surfaceView.getCocos2dxEditText());
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public FrameLayout getContentView() {
        return mFrameLayout;
    }

    /** There is no GL thread here: the work runs on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}

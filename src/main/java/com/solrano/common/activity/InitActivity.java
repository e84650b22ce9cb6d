package com.solrano.common.activity;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.solrano.common.config.BasePath;
import com.solrano.common.utils.ViewHelper;

/**
 * Shows an empty full-size LinearLayout and finishes itself on its second onResume, so coming back
 * to it closes it. softInit forwards to BasePath.init.
 */
public class InitActivity extends Activity {
	protected LinearLayout mRootView = null;
	
	boolean isExit=false;
	
	@Override
	public void createView() {
		mRootView = new LinearLayout(mSelf);
		mRootView.setLayoutParams(ViewHelper.getLLParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		setContentView(mRootView);
	}

	@Override
   public void exec() {
       super.exec();
   }
	
	public void setBackgroundRes(int id) {
		mRootView.setBackgroundResource(id);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag. Any later resume, for example after another
        // activity returns, calls finish().
        if(!isExit)
        {
        	isExit=true;
        }else
        {
        	finish();
        }
    }
	
	public static void softInit(Context context, String cacheDir) {
		BasePath.init(context, cacheDir);
	}
}

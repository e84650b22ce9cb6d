/*
 * Builds a vertical layout of a TitleBar, a top container, a main container and a bottom
 * container, then sets it as the content view. Subclasses fill the public containers with their
 * own views. The root background comes from ViewHelper.getResourceId applied to
 * Resources.background, and setBackground can replace it later.
 */
package com.solrano.common.activity;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.solrano.common.config.Resources;
import com.solrano.common.utils.ViewHelper;
import com.solrano.common.view.TitleBar;

/**
 * 窗口类父類
 * 通用的结构，标题，中间和底部，外部需要自行添加view，或在布局文件中添加。
 * 
 * 如果不需要则不添加，添加后自动进行view。
 */
public class MainActivity extends Activity{
	 protected LinearLayout mRootView = null;
	
	 protected TitleBar mTitle = null;
	 
	 public LinearLayout mTopContainer = null;
	 public LinearLayout mMainContainer = null;
	 public LinearLayout mBottomContainer = null;
    
	@Override
	public void createView(){
		mRootView = new LinearLayout(mSelf);
		mTitle= new TitleBar(mSelf);
		mTopContainer= new LinearLayout(mSelf);
		mMainContainer= new LinearLayout(mSelf);
		mBottomContainer= new LinearLayout(mSelf);
		
		mRootView.setLayoutParams(ViewHelper.getVGParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRootView.setOrientation(LinearLayout.VERTICAL);
		
		mTitle.setLayoutParams(ViewHelper.getLLParam(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		mTopContainer.setLayoutParams(ViewHelper.getLLParam(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		// MATCH_PARENT height with weight 1 lets the main container fill whatever height the
		// title, top and bottom rows leave.
		mMainContainer.setLayoutParams(ViewHelper.getLLParam(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f));
		mMainContainer.setBackgroundResource(0);
		mBottomContainer.setLayoutParams(ViewHelper.getLLParam(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
		mRootView.addView(mTitle);
		mRootView.addView(mTopContainer);
		mRootView.addView(mMainContainer);
		mRootView.addView(mBottomContainer);
		
		this.setContentView(mRootView);
		mRootView.setBackgroundResource(ViewHelper.getResourceId(mSelf, Resources.background));
	}
	
	protected void setBackground(int resid){
		mRootView.setBackgroundResource(resid);
	}
}

/*
 * FragmentActivity base with the same bundle and Handler pattern as Activity. In onCreate it calls
 * Config, applies the title, status-bar and full-screen flags, sets the view returned by Show()
 * and then calls Exec directly. ShowScreen locks the orientation on each resume. Static fields
 * track the live count, the resumed activity and an exit flag. When IsDoubleExit is set, back-key
 * releases go to LXActivityHelper.ExitSystem.
 */
package com.solrano.common.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.solrano.common.utils.ULog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 当前所有的Activity的父类。
 *
 * 已经预先实现了Handler的封装。
 */
public abstract class LXActivity extends FragmentActivity {

	//记录最近运行的 Activity
	public LXActivity CurActivity;

	/**
	 * Set in onResume and cleared in onDestroy only if it still points to the activity being
	 * destroyed.
	 */
	public static android.app.Activity RunActivity;

	//运行中的 Activity个数
	public static int ActCount;

	//是否双击退出
	public static boolean IsDoubleExit;

	//停止进程
	public static volatile boolean IsStopProsses;

	protected Bundle bundle = null;
	protected Bundle bundleReceive = null;

	/**
	 * 是否显示title
	 */
	public boolean IsShowTitle = false;

	/**
	 * 是否显示状态栏
	 */
	public boolean IsShowStatus = true;

	/**
	 * 是否全屏
	 */
	public boolean IsFullScreen = false;

	/**
	 * 显示屏范围
	 * 0：默认
	 * 1：竖屏
	 * 2：横屏
	 */
	public int ShowScreen=0;

	/**
	 * 入口
	 */
	protected void Config(){

	}

	/**
	 * 显示视图
	 *
	 * @return 视图的根
	 */
	protected abstract View Show();

	/**
	 * 执行
	 */
	public void Exec(){

	}

	/**
	 * 触发 Exec() 的消息
	 */
	static final int MSG_FIRST_SHOW = -1;
	/**
	 * Exec is already called once from onCreate. Sending MSG_FIRST_SHOW here runs it again.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(MSG_FIRST_SHOW == msg.what){		//第一次加载界面的时候再处行数据
				Exec();
			}else{
				handleMsg(msg.what, msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.bundle = bundle != null ? bundle : new Bundle();
		if(getIntent() != null && getIntent().getExtras() != null){
			this.bundleReceive = getIntent().getExtras();
		}else{
			this.bundleReceive = new Bundle();
		}
		CurActivity = this;
		ActCount++;

		Config();

		// Window features and flags are applied before Show() sets the content view.
		if(!IsShowTitle){
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if(!IsShowStatus){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if(IsFullScreen){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		//Init View
		CurActivity.setContentView(Show());
		// Exec runs synchronously, before the first layout pass, so views are not yet measured
		// when it runs.
		Exec();
	}

	@Override
	protected void onResume() {
		// The requested orientation changes only when it differs from the current one. Values
		// other than 1 or 2 leave it unchanged.
		if(ShowScreen>0) {
			switch (ShowScreen)
			{
				case 1:
					if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case 2:
					if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
			}
		}
		super.onResume();

		// LXActivityHelper.ExitSystem sets this flag on the confirming back press, which closes
		// each activity as it resumes.
		if(IsStopProsses){
			finish();
			return;
		}

		LXActivity.RunActivity=this;
	}

	public HashMap<String, Object> onRetainNonConfigurationChildInstances() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActCount--;
		if(LXActivity.RunActivity == this)
			LXActivity.RunActivity=null;

		// The last instance being destroyed resets the flag, so the next launch starts normally.
		if(ActCount == 0)
			IsStopProsses = false;
	}

	/**
	 * 进入手机后台
	 */
	public void goToHome(){
		// Moves the whole task to the background without finishing it. An embedded child activity
		// moves its parent's task instead.
		if(CurActivity.isChild()){
			CurActivity.getParent().moveTaskToBack(true);
		}else{
			CurActivity.moveTaskToBack(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ULog.db("ActivityBase onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}

	}

	/**
	 * 尽量不要用。传接口好点 。谨记，谨记。
	 * @param tag
	 * @param value
	 */
	public void setObject(String tag,Serializable value){
		bundle.putSerializable(tag, value);
	}

	public Object getObject(String tag){
		if(getIntent() != null){
			return getIntent().getParcelableExtra(tag);
		}else{
			return null;
		}
	}

	public Object getExtras(String tag){
		return bundleReceive.get(tag);
	}

	public final void executeMethodDelay(int what,long delay){
		executeMethodDelay(what,delay,null);
	}

	public final void executeMethodDelay(int what,long delay,Bundle bundle){
		Message msg= mHandler.obtainMessage(what);
		if(bundle!=null){
			msg.setData(bundle);
		}
		mHandler.sendMessageDelayed(msg,delay);
	}

	protected void handleMsg(int type_, Message msg_){

	}

	/**
	 * 全屏
	 */
	public void FullScreen() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
	}

	/**
	 * 非全屏
	 */
	public void FullScreenNot(){
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//非全屏
	}

	/***
	 * 双击退出
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With double-exit on, every back release is consumed here, and the two-press logic lives
		// in LXActivityHelper.
		if(IsDoubleExit && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_UP)
				LXActivityHelper.ExitSystem(event.getKeyCode(),event,this);

			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}

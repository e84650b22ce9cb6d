/*
 * Base activity that runs a fixed setup in onCreate. It stores the saved and intent bundles, then
 * calls config() so subclasses can set showTitle and showStatus. It applies the window features,
 * calls createView(), and schedules exec() once, after the first draw. mHandler routes
 * MSG_FIRST_SHOW to exec and every other message, including those from executeMethodDelay, to
 * handleMsg. Static fields count live instances and track the resumed one. exitSystem sets a flag
 * that makes each activity finish as it resumes, and the flag is cleared when the last instance is
 * destroyed.
 */
package com.solrano.common.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.io.Serializable;

/**
 * 当前所有的Activity的父类。
 * 
 * 已经预先实现了Handler的封装。
 */
public abstract class Activity extends android.app.Activity {

	//记录最近运行的Activity
	public static Activity mCurActivity;

	//运行中的Activity个数
	private static int mActCount;

	//停止进程
	private static volatile boolean mIsStopProsses;

	protected Activity mSelf;

	/**
	 * Holds the saved state, or a fresh Bundle; setObject writes into it. bundleReceive holds the
	 * intent extras and is never null after onCreate.
	 */
	protected Bundle bundle = null;
	protected Bundle bundleReceive = null;
	protected boolean showTitle = false;
	protected boolean showStatus = true;

	/**
	 * 界面首次绘制后触发 exec() 的消息
	 */
	static final int MSG_FIRST_SHOW = -1;
	/**
	 * Created with the constructing thread's Looper, so messages run on the main thread.
	 */
	protected Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(MSG_FIRST_SHOW == msg.what){		//第一次加载界面的时候再处行数据
             exec();
         }else{
             handleMsg(msg.what, msg);
         }
			}
	};

	protected void config(){

	}

	public void createView(){

	}

	public void exec(){

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.bundle = bundle != null ? bundle : new Bundle();
		if(getIntent() != null && getIntent().getExtras() != null){
			this.bundleReceive = getIntent().getExtras();
		}else{
			this.bundleReceive = new Bundle();
		}
		mSelf = this;
		mActCount++;

		config();
		// requestWindowFeature must come before any content is set. That is why it runs after
		// config() and before createView().
		if(!showTitle){
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if(!showStatus){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		createView();

		final ViewTreeObserver observer = this.getWindow().getDecorView().getViewTreeObserver(); 
		// The listener fires before every frame. isFirst limits it to one message, and returning
		// true lets each draw proceed.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			boolean isFirst=true;

			@Override
			public boolean onPreDraw() {
				if(isFirst){
					isFirst=false;
					mHandler.sendEmptyMessageDelayed(MSG_FIRST_SHOW, 1);
				}
				return true;
			}
		});
	}

	protected void handleMsg(int type_, Message msg_){

	}

	@Override
   protected void onResume() {
       super.onResume();
       
       // Set by exitSystem. Each activity that comes back to the foreground finishes instead of
       // becoming mCurActivity.
       if(mIsStopProsses){
           finish();
           return;
       }
       
       mCurActivity = this;
   }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActCount--;
		if(mCurActivity == this)
			mCurActivity = null;

		// When the count returns to zero the exit flag is reset, so a later launch is not finished
		// at once.
		if(mActCount == 0)
			mIsStopProsses = false;
	}

	/**
	 * 强制退出系统
	 */
	public void exitSystem(){
		mIsStopProsses = true;
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		manager.cancelAll();
		this.finish();
	}

	/**
	 * 进入手机后台 
	 */
	public void goToHome(){
		if(mSelf.isChild()){
			mSelf.getParent().moveTaskToBack(true);
		}else{
			mSelf.moveTaskToBack(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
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

	/**
	 * Reads a Parcelable from the intent extras, not from the bundle that setObject writes.
	 */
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

	/**
	 * Avoid what = -1: it equals MSG_FIRST_SHOW and would run exec instead of handleMsg.
	 */
	public final void executeMethodDelay(int what,long delay,Bundle bundle){
		Message msg= mHandler.obtainMessage(what);
		if(bundle!=null){
			msg.setData(bundle);
		}
		mHandler.sendMessageDelayed(msg,delay);
	}

	public void reFresh(){

	}
}

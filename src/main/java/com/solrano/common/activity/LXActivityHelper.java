/*
 * Static helpers for double-press exit and for launching activities by class name within
 * LXApp.PackageName. The first back press sets IsExit, shows a prompt, and schedules ExitHandler
 * to clear IsExit 2000 ms later. A second press inside that window sets LXActivity.IsStopProsses,
 * cancels all notifications and finishes the given activity. Other LXActivity instances then
 * finish as they resume.
 */
package com.solrano.common.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.view.KeyEvent;

import com.solrano.common.app.LXApp;
import com.solrano.common.app.LXApplication;
import com.solrano.common.os.LXHandler;
import com.solrano.common.utils.UMessage;
import com.solrano.common.utils.Util;

/**
 * ActivityHelper
 *
 */
public class LXActivityHelper {

	/**
	 * 是否退出
	 */
	private static boolean IsExit;
	
	/**
	 * 退出消息Handler
	 */
	private static LXHandler ExitHandler = new LXHandler(){
		
		@Override
		public void handleMessage(Message msg) {
			IsExit = false;
		}
	};
	
	/**
	 * 用户按了返回键
	 * 
	 * @param keyCode
	 *            按键代码
	 * @param event
	 *            按键事件
	 */
	public static void ExitSystem(int keyCode,KeyEvent event,android.app.Activity act){
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(!IsExit){
				IsExit = true;
				
				if(Util.IsLanguageCN()){
					UMessage.Show("再按一次退出程序");
				}else{
					UMessage.Show("Press again to exit");
				}
				// For example, presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only
				// show the prompt again, because IsExit was cleared at 2000 ms.
				ExitHandler.sendEmptyMessageDelayed(0, 2000);
			}else{
				LXActivity.IsStopProsses = true;
				NotificationManager manager = (NotificationManager) LXApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE); 
				manager.cancelAll();
				act.finish();
			}
			break;
		}
	}
	
	/**
	 * 判断Activity是否存在
	 * 	
	 * @param className
	 * @return
	 */
	public static boolean IsExistsActivity(String className){
		Intent intent = new Intent();
		intent.setClassName(LXApp.PackageName, className);
		// resolveActivity returns null when no component matches, so only activities the package
		// declares count.
		ResolveInfo resolveInfo = LXApplication.getContext().getPackageManager().resolveActivity(intent, 0); 
	    return resolveInfo != null;  
	}
	
	/**
	 * 启动活动
	 * 
	 * @param className
	 *            活动类的路径
	 */
	public static void StatActivity(String className){
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required because the launch comes from the application
		// context, not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(LXApp.PackageName, className);
		LXApplication.getContext().startActivity(intent);
	}
	
	/**
	 * 启动活动
	 * 	
	 * @param act
	 * 		处理方法的活动
	 * @param className
	 * 	活动类的路径
	 */
	public static void StatActivity(android.app.Activity act, String className){
		// Launching from an existing activity keeps the new one in that activity's task, so no
		// flag is needed.
		Intent intent = new Intent();
		intent.setClassName(LXApp.PackageName, className);
		act.startActivity(intent);
	}
}

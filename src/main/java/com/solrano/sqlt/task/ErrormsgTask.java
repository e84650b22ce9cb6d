/*
 * Uploads a saved error log, if one is found, in the background and hands the outcome to a
 * listener. doInBackground builds the log path from the context set through setContext, posts the
 * file with ErrorAdo.post and keeps the returned bean in a field. onPostExecute then passes that
 * bean and the file path to the listener.
 */
package com.solrano.sqlt.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sqlt.frame.reporterror.ErrorAdo;
import com.solrano.sqlt.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.sqlt.util.SystemUtil;

import java.io.File;

public class ErrormsgTask extends Task{
	private OnPostErrorMessageOverListener listener;
	private String filepath;
	private BaseJsonBean result;
	private Application app;
	private Context context;
	/**
	 * The file name is joined to the directory from SystemUtil.errorMessageSavePath to find the
	 * log.
	 */
	private String ErrorFileName = "solrano_error.log";

	public ErrormsgTask(Activity context) {
		super(context);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (listener != null) {
			Log.v("HXYTASK", "onPostExecute"+this.result);
			// When no log file exists, result and filepath are never assigned here, so the
			// listener gets whatever those fields already held.
			listener.onOver(this.result, filepath);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.d("ErrormsgTask", SystemUtil.errorMessageSavePath(context));

		// 先验证错误日志是否存在，存在的话上传
		File file = new File(SystemUtil.errorMessageSavePath(context), ErrorFileName);
		if (file.exists()) {
			filepath = file.getAbsolutePath();
			Log.d("ErrormsgTask", filepath);
			result = ErrorAdo.post(new String[] { filepath }, null);
		}
		// The upload result travels in the result field, not in the return value.
		return null;
	}

	public interface OnPostErrorMessageOverListener {
		public void onOver(BaseJsonBean result, String filepath);
	}

	/**
	 * The setters return this so calls can be chained before the task runs.
	 */
	public ErrormsgTask setListener(OnPostErrorMessageOverListener listener) {
		this.listener = listener;
		return this;
	}

	public ErrormsgTask setApp(Application app) {
		this.app = app;
		return this;
	}

	public ErrormsgTask setContext(Context context) {
		this.context = context;
		return this;
	}

}

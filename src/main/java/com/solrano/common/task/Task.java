/*
 * AsyncTask base whose exec starts it with no parameters; the activity argument is not kept.
 */
package com.solrano.common.task;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 后台任务的父类
 */
public abstract class Task extends AsyncTask<String, Void, String> {

	public Task(Activity activity) {
	}

	public void exec() {
		execute();
	}
}

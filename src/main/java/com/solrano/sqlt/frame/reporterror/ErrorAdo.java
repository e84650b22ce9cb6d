/*
 * Uploads the given files to the post.aspx error page through common.httpPostFile, and returns the
 * reply parsed as a BaseJsonBean.
 */
package com.solrano.sqlt.frame.reporterror;

import com.solrano.common.net.http.HttpUtil;
import com.solrano.sqlt.lexunframemessageback.bean.BaseJsonBean;

public class ErrorAdo {
	private static String pagename = "post.aspx";

	public static BaseJsonBean post(String[] filePaths, HttpUtil.OnPostedListener listener) {
		BaseJsonBean jb = new BaseJsonBean();
		return common.httpPostFile(pagename, "", filePaths, listener, jb);
	}
}

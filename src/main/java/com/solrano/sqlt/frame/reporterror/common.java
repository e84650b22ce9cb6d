/*
 * Sends requests to the URLPREFIX server and turns each reply into a BaseJsonBean subclass. Every
 * request gets a Screenwidth parameter, fixed at 50. httpReqCResult and httpPostFile copy
 * HttpUtil's error flag, network flag and message into a CResult and read the body as a string.
 * getJsonBean then maps errors or empty bodies onto the caller's bean with result 0, and parses a
 * real body into a new object.
 */
package com.solrano.sqlt.frame.reporterror;

import com.solrano.common.bean.CResult;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.JsonUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sqlt.lexunframemessageback.bean.BaseJsonBean;

import java.io.IOException;

/**
 * 相关地址访问公用类
 */
public class common {

	/** 请求地址前缀 */
	public static String URLPREFIX = "http://clienterror.example/";

	/**
	 * 提交请求，并返回结果实体对象
	 * @param pagename 路径名称
	 * @param urldata 提交的参数, 为get或post时需要按照 &key=value&key=value这样的格式
	 * @param method get或post
	 * @return 返回(CResult)结果GSON实体对象
	 */
	private static CResult httpReqCResult(String pagename, String urldata, String method) {
		String fullurl = URLPREFIX + pagename;
		int screenwidth = getScreenwidth();
		// urldata must not be null. For example, "a=1" becomes "a=1&Screenwidth=50" and "" becomes
		// "Screenwidth=50".
		if (urldata.length() >= 1) {
			urldata += "&Screenwidth=" + screenwidth;
		} else {
			urldata = "Screenwidth=" + screenwidth;
		}
		HttpUtil httpUtil;
		// httpGet passes the literal "get", which is the same interned string, so it takes this
		// branch. Any other value posts.
		if (method == "get") {
			httpUtil = HttpUtil.get(null, fullurl, urldata);
		} else {
			httpUtil = HttpUtil.post(null, fullurl, urldata);
		}
		CResult result = new CResult();
		result.mIsError = httpUtil.mErrorFlag;
		result.mHaveNet = httpUtil.mHaveNet;
		result.mErrorMsg = httpUtil.mErrorMsg;
		if (!result.mIsError) {
			// The body is read and the stream closed only when HttpUtil reports no error.
			String str = StreamUtil.getStreamString(httpUtil.mInStream);
			try {
				httpUtil.mInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null or empty body is stored as "", so getJsonBean reports no data.
			if (str != null && str.length() > 0) {
				result.mResultJson = str;
			} else {
				result.mResultJson = "";
			}
		}
		return result;
	}

	/**
	 * json转bean
	 */
	private static <T extends BaseJsonBean> T getJsonBean(CResult cResult, T b) {
		// With a null bean the result is null. A null result, an error or an empty body sets msg
		// and result 0 on the given bean and returns that same bean.
		if (b == null) {
			return null;
		}
		if (cResult == null) {
			b.msg = "抱歉,暂未获取任何数据.";
			b.result = 0;
			return b;
		}
		if (cResult.mIsError) {
			b.msg = cResult.mErrorMsg;
			b.result = 0;
			return b;
		}
		String json = cResult.mResultJson;
		if (json == null || json.length() <= 0) {
			b.msg = "抱歉,暂未获取任何数据.";
			b.result = 0;
			return b;
		}
		// The JSON is parsed into a new object of b's runtime class, so b itself is not filled. If
		// parsing yields null, the method returns null.
		BaseJsonBean obj = JsonUtil.deserialiseFromGson(json, b.getClass());
		if (obj == null) {
			return null;
		}
		// A zero result with an empty message counts as success. For example,
		// {"result":0,"msg":""} returns result 1.
		if (obj.result == 0 && obj.msg.length() <= 0) {
			obj.result = 1;
		}
		return (T) obj;
	}

	public static <T extends BaseJsonBean> T httpGet(String pagename, String urldata, T b) {
		CResult cresult = httpReqCResult(pagename, urldata, "get");
		T obj = getJsonBean(cresult, b);
		// On a transport error the bean already carries result 0 and the message, so this writes
		// them again.
		if (cresult.mIsError) {
			obj.result = 0;
			obj.msg = cresult.mErrorMsg;
		}
		return obj;
	}

	/**
	 * 发起post请求
	 * @param urldata 参数
	 */
	public static <T extends BaseJsonBean> T httpPost(String pagename, String urldata, T b) {
		CResult cresult = httpReqCResult(pagename, urldata, "post");
		return getJsonBean(cresult, b);
	}

	public static <T extends BaseJsonBean> T httpPostFile(String pagename, String urldata, String[] files,
			HttpUtil.OnPostedListener onPostedListener, T b) {
		String fullurl = URLPREFIX + pagename;
		int screenwidth = getScreenwidth();
		if (urldata.length() >= 1) {
			urldata += "&Screenwidth=" + screenwidth;
		} else {
			urldata = "Screenwidth=" + screenwidth;
		}
		// Uploads the files with the listener, then builds the CResult the same way httpReqCResult
		// does.
		HttpUtil httpUtil = HttpUtil.postFiles(null, fullurl, urldata, files, onPostedListener);
		CResult result = new CResult();
		result.mIsError = httpUtil.mErrorFlag;
		result.mHaveNet = httpUtil.mHaveNet;
		result.mErrorMsg = httpUtil.mErrorMsg;
		if (!result.mIsError) {
			String str = StreamUtil.getStreamString(httpUtil.mInStream);
			try {
				httpUtil.mInStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (str != null && str.length() > 0) {
				result.mResultJson = str;
			} else {
				result.mResultJson = "";
			}
		}
		return getJsonBean(result, b);
	}

	public static int getScreenwidth() {
		return 50;
	}
}

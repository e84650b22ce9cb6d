/*
 * Plain data holder for one error report and its device details.
 */
package com.solrano.sqlt.frame.reporterror;

/**
 * 错误日志信息
 */
public class ErrorBean {
	public int sid;
	public String imei;
	public String systemversion;
	public String softversion;
	public String phonename;
	public String error;
}

/*
 * Result code and message from a reply; msg defaults to empty.
 */
package com.solrano.sqlt.lexunframemessageback.bean;

/**
 * 接口返回的基本结果
 */
public class BaseJsonBean {
	public int result;
	public String msg = "";
}

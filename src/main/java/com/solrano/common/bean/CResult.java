/*
 * Plain result holder with error, network and JSON text fields.
 */
package com.solrano.common.bean;

/**
 * 一次请求的结果
 */
public class CResult {
	public boolean mIsError;
	public boolean mHaveNet;
	public String mErrorMsg;
	public String mResultJson;
}

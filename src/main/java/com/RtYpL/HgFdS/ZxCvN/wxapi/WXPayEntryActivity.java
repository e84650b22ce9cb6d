package com.RtYpL.HgFdS.ZxCvN.wxapi;

/**
 * WeChat starts this screen with a pay result; it is handled as WXEntryActivity handles it.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}

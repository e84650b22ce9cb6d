/*
 * Shows messages either as a toast or on standard output, chosen by two static flags, and keeps
 * the most recently made Toast in a static field.
 */
package com.solrano.sqlt.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class TToast {
    private static Toast sToast;
    private static boolean isLog=true;//是否显示log日志
    /**
     * With isLog true and isShow false, the two-argument show prints to standard output. A toast
     * is shown only when both flags are true.
     */
    private static boolean isShow=false;//是否显示toast提示
    public static void show(Context context, String msg){
    	
    	if(isLog){
    		if(isShow){
        		show(context, msg,Toast.LENGTH_SHORT);
        	}else{
        		System.out.println(msg);
        	}
    	}
    	
    }

    public static void show(Context context, String msg, final int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setDuration(duration);
            toast.setText(String.valueOf(msg));
            toast.show();
        } else {
            Log.i("TToast", "toast msg: " + String.valueOf(msg));
        }
    }

    /**
     * A non-null context makes a new Toast on every call and replaces sToast. A null context
     * returns the last one, and if that is null, show falls back to Log.i.
     */
    private static Toast getToast(final Context context) {
        if (context == null) {
            return sToast;
        }
        sToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        return sToast;
    }

    /**
     * Drops the kept toast, so later null-context calls only log.
     */
    public static void reset() {
        sToast = null;
    }

}

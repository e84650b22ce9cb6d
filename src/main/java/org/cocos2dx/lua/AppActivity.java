/*
 * Hosts the Lua game in a Cocos2d-x activity and acts as the Java side of its bridge. Public and
 * static methods open an overlay WebView, the camera or the gallery, check permissions, copy text
 * or probe the screen, and their results reach the game as strings passed to Lua function ids.
 * Every such call to Lua is queued with runOnGLThread, so the Lua function runs on the game's GL
 * thread. Photo requests take two steps: openCamera or OpenGallaryForSmall store the target path
 * and crop size in fields, and onActivityResult reads those fields back by request code, sometimes
 * going through a crop activity before it answers. Static methods reach the activity through
 * Lua_SDK.context, which onCreate sets first, so they depend on onCreate having run.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.RtYpL.HgFdS.ZxCvN.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galranex.AudioHelper;
import com.solrano.common.utils.CFileUtil;
import com.solrano.common.utils.ImageUtil;
import com.solrano.game.cocos2dx.ApkTools;
import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.LuaToJavaFunc;
import com.solrano.game.cocos2dx.Lua_SDK;
import com.solrano.game.cocos2dx.MessageExceptionHandler;
import com.solrano.game.cocos2dx.TTAdManagerHolder;
import com.solrano.game.cocos2dx.thirdapi.WxApiUtils;
import com.solrano.sqlt.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.sqlt.task.ErrormsgTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Implements OnRequestPermissionsResultCallback so that the prompts raised by the static
 * checkPermissions and serviceCheckPermissions, which pass Lua_SDK.context as the activity, are
 * answered in onRequestPermissionsResult below.
 */
public class AppActivity extends Cocos2dxActivity  implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Assigned in onCreateView. The WebView key listener forwards key presses to it, so it must
     * exist before any key reaches the WebView.
     */
    public Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView = null;
    /**
     * Permission request codes. They are matched only in onRequestPermissionsResult, so sharing
     * the value 1 with FILECHOOSER_RESULTCODE, which is an activity result code, does not clash.
     */
    public final static int PERMISSON_REQUESTCODE_READ_PHONE_STATE = 0;
    public final static int PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE = 1;

    /**
     * Used by checkPermissions and checkPermissionsisgive. imgNeedPermissions is used only by
     * serviceCheckPermissions.
     */
    public static String[] needPermissions = {Manifest.permission.READ_PHONE_STATE};
    public static String[] imgNeedPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * One Lua function id shared by both permission flows. A later call to either check overwrites
     * it, so the answer goes to whichever callback was registered last.
     */
    public static int permissionCallback;
    /**
     * Lua function id for connectivity changes, where 0 means none is registered and the receiver
     * posts nothing. It is never released, so it can be called on every change.
     */
    public int mNetWorkCallBack = 0;
    /**
     * Maps a connectivity broadcast to a status string for Lua: "3" when no network is active, "0"
     * when the Wi-Fi network is available and "1" when only the mobile network is available; any
     * other case sends nothing. For example, with Wi-Fi connected and mobile data also on, only
     * "0" is sent, because Wi-Fi is checked first.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent){
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivityManager == null) return;

                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if(activeNetInfo == null) {
                    // Queued onto the GL thread, where Lua functions are invoked. The id is read
                    // when the runnable runs, so a change made meanwhile through
                    // setNetWorkCallBack takes effect.
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mNetWorkCallBack != 0)
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNetWorkCallBack, "3");
                        }
                    });
                    // Returning here keeps the per-type lookups below from running when no network
                    // is active.
                    return;
                }

                NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if(mWiFiNetworkInfo != null && mWiFiNetworkInfo.isAvailable()){
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mNetWorkCallBack != 0)
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNetWorkCallBack, "0");
                        }
                    });
                }
                else{
                    NetworkInfo mMobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    if(mMobileNetworkInfo != null && mMobileNetworkInfo.isAvailable()){
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mNetWorkCallBack != 0)
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNetWorkCallBack, "1");
                            }
                        });

                    }
                }
            }
        }
    };

    /**
     * Set by setRefererStr and sent as the Referer header when the WebView loads the payment host
     * matched in LxWebViewClient; while it is null an empty value is sent.
     */
    public static String refererStr;

    /**
     * Created lazily by getWebView and set back to null by removeWebView, so each LoadWebView call
     * builds a fresh view.
     */
    private WebView mWebView = null;
    /**
     * File that the camera option of the page's file chooser is told to write to;
     * createCameraIntent picks a new one each time.
     */
    private String mCameraFilePath = "";

    /**
     * Registers the Lua function the connectivity receiver reports to; passing 0 stops the
     * reports.
     */
    public void setNetWorkCallBack(int funcID) {
        mNetWorkCallBack = funcID;
    }

    /**
     * The stored intent is replaced before parsing so that getIntent inside parseIntent returns
     * the newest intent rather than the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        parseIntent();
    }

    /**
     * When the intent carries the notification extra tested here, LuaToJavaFunc opens the related
     * screen, but only if it reports itself initialised. The intent is then replaced with an empty
     * one whether or not the screen opened, so a later parseIntent call does not act on the same
     * notification again.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if(intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")){
            if (LuaToJavaFunc.isInformationInit){
                LuaToJavaFunc.openQiYuSDK("null","null");
            }
            setIntent(new Intent());
        }
    }

    /**
     * Lua_SDK.setContext runs before super.onCreate so that static helpers reaching the activity
     * through Lua_SDK.context see it during setup; hasNotchScreen is called here and its result is
     * discarded. Any exception in setup is printed and swallowed. The finally block still runs
     * WxApiUtils, AudioHelper, the default uncaught-exception handler and the TTAdManagerHolder
     * permission request, so those steps happen even if setup failed part way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            Lua_SDK.setContext(this);
            super.onCreate(savedInstanceState);
            hasNotchScreen();
            parseIntent();
            LuaToJavaFunc.initLuaClass(Lua_SDK.context);
            listenerError();
            // Creating the hidden WebView here attaches it to the content view before any page is
            // loaded.
            getWebView();
            IntentFilter netWorkFilter = new IntentFilter();
            netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            //注册广播接收器
            registerReceiver(mReceiver,netWorkFilter);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally{
            WxApiUtils.onCreate(this);
            AudioHelper.setContext(Lua_SDK.context);
            Thread.setDefaultUncaughtExceptionHandler(MessageExceptionHandler.getInstance(getApplicationContext()));
            //穿山甲sdk权限申请
            TTAdManagerHolder.get().requestPermissionIfNecessary(Lua_SDK.context);
        }
    }
    
    /**
     * Reports whether the permissions in needPermissions can be used. Below API 23 it returns true
     * without checking. From API 23 on it returns false as soon as findDeniedPermissions lists any
     * entry, and it never asks the user.
     */
    public static boolean checkPermissionsisgive()
    {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
    		List<String>needRequestPermissonList = findDeniedPermissions(needPermissions);
    		if(null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0)
    		{
    			return false;
    		}     		
    	}
    	return true;
    }    
    
    /**
     * Builds the WebView once, hidden (GONE) and transparent, and adds it to the activity's
     * content FrameLayout. Later calls return the same instance until removeWebView clears the
     * field. If the content view is null the view is still created and returned but not attached.
     */
    public WebView getWebView() {
        if( mWebView == null ) {
            mWebView = new WebView(this);
            mWebView.getSettings().setSavePassword(false);
            mWebView.getSettings().setJavaScriptEnabled(true);// 设置与Js交互的权限
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置排版适应屏幕
            mWebView.getSettings().setBuiltInZoomControls(false);// 关闭内置缩放
            mWebView.getSettings().setSupportZoom(false);// 不支持缩放
            mWebView.getSettings().setDomStorageEnabled(true);// 支持local dom storage
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 关闭越界滚动
            mWebView.setWebViewClient(new LxWebViewClient());// 设置网页链接处理类
            mWebView.setOnKeyListener( new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    //在这里写按键被按下时需要做的处理
                    System.out.print("back press................");
                    // Every key press reaching the WebView, the back key included, is forwarded
                    // to the game's surface view once: key releases are not.
                    return event.getAction() == KeyEvent.ACTION_DOWN
                            && mCocos2dxGLSurfaceView.onKeyDown(keyCode, event);
                }
            });
            // Sends the page's file-upload requests to webChromeClient, which starts a chooser and
            // waits for onActivityResult with FILECHOOSER_RESULTCODE.
            mWebView.setWebChromeClient(new webChromeClient());//添加设置上传文件的回调函数
            mWebView.setDownloadListener(new WebViewDownLoadListener());

            // Starts out invisible. LoadWebView and LoadAlipayWebView make it VISIBLE, and loadUrl
            // and reloadWebView do nothing while it is not.
            mWebView.setVisibility(View.GONE);
            mWebView.setHorizontalScrollBarEnabled(false);// 取消水平滚动条
            mWebView.setVerticalScrollBarEnabled(false);// 取消垂直滚动条
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout contentView = (FrameLayout)getContentView();
            if(contentView!= null ) {
                contentView.addView(mWebView);
            }
        }
        return mWebView;
    }

    /**
     * Lua function id that receives the full URL of any navigation containing "webtolua", where 0
     * means none. It is not released after use, so it can fire on every such navigation.
     */
    public int webViewCallBack = 0;
    public void setWebViewCallBack(int funcID) {
        webViewCallBack = funcID;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config chosen next gives the red, green, blue, alpha, depth and stencil bit sizes: a
        // 16-bit RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        mCocos2dxGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        mCocos2dxGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return mCocos2dxGLSurfaceView;
    }

    /**
     * Handles the legacy openFileChooser callbacks. All three overloads end in the two-argument
     * form, which ignores acceptType and capture. Only one upload can be pending: while
     * mUploadMessage is set, further requests return without starting a chooser, and the field is
     * cleared only when onActivityResult delivers a result.
     */
    class webChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage != null)
                return;
            mUploadMessage = uploadMsg;
            Intent intent = createDefaultOpenableIntent();
            startActivityForResult(intent, AppActivity.FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg){
            this.openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            this.openFileChooser(uploadMsg, acceptType);
        }
    }

    /**
     * Returns an ACTION_CHOOSER intent whose main target is a GET_CONTENT picker for any openable
     * type, with camera, video and sound-recorder intents added as extra choices. Building the
     * camera intent also picks a new mCameraFilePath and creates its folder.
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera, camcorder and sound
        // recorder options.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent(),
                createSoundRecorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Photos go to a browser-photos folder under the public DCIM directory, named by the
        // current time in milliseconds, as in DCIM/browser-photos/<millis>.jpg. The result of
        // mkdirs is ignored, so a folder that already exists does not stop the intent.
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Puts the given intents in EXTRA_INITIAL_INTENTS, which the system chooser lists next to the
     * target the caller places in EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return chooser;
    }

    /**
     * Shows a page in a fresh WebView placed at pixel offset (x, y) from the top-left of the
     * content view, with size w by h. An isurl of 0 loads url as an address. Any other value
     * treats url as HTML text and loads it with an empty base URL. Nothing is shown when the
     * content view is null.
     */
    public void LoadWebView(String url, int x, int y, final int w, final int h, int isurl) {
        // Removing first discards the previous view and its history, so getWebView below builds a
        // new one.
        removeWebView();

        FrameLayout contentView = (FrameLayout)getContentView();
        if( contentView != null ) {
            mWebView = getWebView();

            mWebView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(w, h);
            layoutParam.height = h;
            layoutParam.width  = w;
            layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParam.setMargins(x, y, 0, 0);
            mWebView.setLayoutParams(layoutParam); // 设置 宽和高

            if (isurl==0){
                mWebView.loadUrl(url);//加载一个url
            }else{//否则 加载html 内容
                mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
            }
        }
    }

    /**
     * Loads into the current view only while it is visible. A null url, or a hidden or missing
     * view, makes the call do nothing. isurl means the same as in LoadWebView.
     */
    public void loadUrl(String url, int isurl) {
        if( url == null) {
            return;
        }
        if( mWebView != null && mWebView.getVisibility()==View.VISIBLE) {

            if (isurl==0) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
            }
        }
    }
    public void reloadWebView() {
        if( mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.reload();
        }
    }
    /**
     * Detaches and forgets the WebView and the back button so the next getWebView starts fresh.
     * When the content view is null it returns before touching either field.
     */
    public void removeWebView() {
        FrameLayout contentView = (FrameLayout)getContentView();
        if( contentView == null) return;
        if( mWebView != null ) {
            mWebView.removeAllViews();
            contentView.removeView(mWebView);
            mWebView = null;
            back=null;
        }
    }

    private class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                String downloadUrl=url.trim();
                if(downloadUrl.startsWith("download")||downloadUrl.startsWith("DOWNLOAD")){
                    downloadUrl="http"+downloadUrl.substring(8);
                }
                if (downloadUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(downloadUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Decides every navigation itself and always returns true, so the WebView never loads a URL on
     * its own. The checks run in order. A URL containing "web_to_client_goback" closes the view;
     * one containing "webtolua" closes it and passes the URL to Lua; the payment host is loaded
     * with a Referer header; http and https load in place; anything else is launched as an intent,
     * and the view closes if that succeeds.
     */
    private class LxWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("web_to_client_goback")){
                if(mWebView!=null) {
                    mWebView.stopLoading();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                    removeWebView();
                }
            }else if(url.contains("webtolua")){
                if(mWebView!=null) {
                    mWebView.stopLoading();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                    removeWebView();
                }

                // The whole URL, query string included, reaches Lua. The callback is queued even
                // when the view was already gone.
                runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        if(webViewCallBack != 0)
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(webViewCallBack, url);
                    }
                });
            }else{
                // 判断是微信 H5 支付
                if (url.contains("wx.tenpay.com")) {
                    System.out.println("shouldOverrideUrlLoading url  3 ");
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // The Referer is attached by loading through loadUrl with extra headers; an
                    // unset refererStr sends an empty Referer.
                    String _Referer = (refererStr == null) ? "" : refererStr;
                    extraHeaders.put("Referer", _Referer);
                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                }

                // Reloading http and https links in the same view keeps web navigation inside the
                // overlay instead of passing it to a browser.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if(view != null){
                        view.loadUrl(url);
                    }
                    return true;
                } else{
                    // 非 http/https 链接交给外部应用处理
                    try{
                        Uri uri = Uri.parse(url);
                        Intent intent;

                        // Parses the string as an intent: URI. A plain scheme link such as tel:
                        // still parses, as an ACTION_VIEW intent on that data.
                        intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);

                        // Adding CATEGORY_BROWSABLE and clearing the component and selector limit
                        // the launch to activities that declare themselves browsable, so the page
                        // cannot name a specific component to start.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                        intent.setComponent(null);

                        intent.setSelector(null);

                        startActivity(intent);

                        // The overlay closes only after startActivity has returned. If no app
                        // handles the intent, the exception is printed and the page stays open.
                        if( mWebView != null ) {
                            mWebView.stopLoading();
                            mWebView.removeAllViews();
                            mWebView.destroy();
                            removeWebView();
                        }
                    }catch(Exception e){
                        System.out.print(e.getMessage());
                    }
                }
            }
            return true;
        }
    }

    /**
     * Back button overlaid by LoadAlipayWebView. removeWebView resets it, so a new WebView gets a
     * new button.
     */
    private ImageView back=null;
    /**
     * Activity result code for the page's file chooser; it differs from the photo codes 101 to 105
     * below.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending upload callback from webChromeClient. While it is non-null a chooser is open and
     * further requests are ignored.
     */
    ValueCallback<Uri> mUploadMessage;

    /**
     * Starts ErrormsgTask with the application context and the application. When its listener
     * reports a bean with result == 1, the file at the given path is deleted, so files whose
     * upload did not succeed stay on disk.
     */
    private void listenerError() {
        /**
         * 错误日志上传服务
         */
        ErrormsgTask task = new ErrormsgTask(this);
        task.setContext(this.getApplicationContext()).setApp(this.getApplication());
        task.setListener(new ErrormsgTask.OnPostErrorMessageOverListener() {

            @Override
            public void onOver(BaseJsonBean bean, String filepath) {
                if (null != bean) {
                    if (bean.result == 1) {
                        try {
                            File file = new File(filepath);
                            if (file.exists()) {
                                file.delete();
                                Log.v("HXY", "错误信息提交成功");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        task.exec();
    }

    /**
     * Unregisters the connectivity receiver and sets it to null, so a second pass cannot
     * unregister it again. Lua_SDK.setKeepScreenOn(false) lets the screen turn off again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lua_SDK.setKeepScreenOn(false);
        if(null!=mReceiver){
            unregisterReceiver(mReceiver);
            mReceiver=null;
        }
    }

    /**
     * Request codes shared by the photo helpers and onActivityResult: 101 is camera then crop, 102
     * is the crop result, 103 is gallery then crop, 104 is camera without crop and 105 is gallery
     * then compress.
     */
    private static final int PICK_PICTURE = 103;
    private static final int TAKE_BIG_PICTURE = 101;
    private static final int CROP_BIG_PICTURE = 102;
    private static final int TAKE_PHOTO = 104;//调用相机
    private static final int PICK_PICTURE_BIG = 105;
    /**
     * Uri of the image handed to the crop activity.
     */
    private Uri imageUri;
    /**
     * Scratch folders in a hidden .cache directory at the external storage root. temPath receives
     * camera output and compresPath receives compressed gallery images.
     */
    private final String temPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.cache/Lexuntmpfile";
    private final String compresPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/.cache/compressimg";
    /**
     * fileName and tmpSavePath are set by openCamera and OpenGallaryForSmall and read back in
     * onActivityResult, so only one photo request can be in flight at a time. savebitmap or
     * checkImage may replace tmpSavePath in between.
     */
    private String fileName;
    private String tmpSavePath = "";

    /**
     * Dispatches by request code. The file chooser is answered first and returns early. The
     * gallery code from Lua_SDK is handled inside the RESULT_OK branch. A RESULT_CANCELED from any
     * other request, not only the gallery, sends an empty string to Lua_SDK.openGallaryCallBack
     * when that id is non-negative. After that, the camera, crop and gallery codes of this class
     * are checked one by one. Each success path waits half a second on a new thread and then
     * passes an image path to Lua on the GL thread.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The page's file chooser gets the picked Uri, or null when cancelled.
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
            mUploadMessage = null;
            return;
        }
        // Closed in the gallery branch's finally block; the other branches do not use it.
        Cursor cursor = null;
        if (resultCode == RESULT_OK) {
            // Gallery path: the picked Uri is turned into a file path through the MediaStore DATA
            // column, the image is compressed into files/error.jpg and that path is sent to Lua.
            // Any failure in the lookup, such as a Uri without a DATA column, shows the
            // choose-from-album toast and returns.
            if (requestCode == Lua_SDK.GET_PHOTO_GALLARY) {
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Uri originalUri = data.getData(); // 获得图片的uri
                //uri -> path
                if (originalUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] proj = {MediaStore.Images.Media.DATA};
                try {
                    cursor = this.getContentResolver().query(originalUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imagepath = cursor.getString(column_index);

                    // The same error.jpg is reused every time, so the previous file is deleted
                    // first. The callback fires only for a non-negative id.
                    if (Lua_SDK.openGallaryCallBack >= 0){
                        final String chooseimgPath = this.getFilesDir().getAbsolutePath() + File.separator + "error.jpg";//上传的压缩图片地址
                        File file = new File(chooseimgPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        ImageUtil.compressImageFromFile(imagepath, chooseimgPath);
                        // The pause runs on a fresh thread so the UI thread is not blocked; the
                        // Lua call itself is queued onto the GL thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                }
                                Lua_SDK.context.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Lua_SDK.openGallaryCallBack, chooseimgPath);
                                    }
                                });
                            }
                        }).start();
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "请从相册里选择图片！", Toast.LENGTH_LONG).show();
                    return;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else if( resultCode == RESULT_CANCELED ) {
            if (Lua_SDK.openGallaryCallBack >= 0){
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e){
                        }
                        Lua_SDK.context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Lua_SDK.openGallaryCallBack,"");
                            }
                        });
                    }
                }).start();
            }
        }

        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {//拍照调用的选择图片逻辑
            // When external storage is not mounted, openCamera started the camera without
            // EXTRA_OUTPUT, so the camera returns only a small bitmap in the "data" extra. That
            // bitmap is saved with savebitmap and its path replaces tmpSavePath. With storage
            // mounted the camera has already written to tmpSavePath.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                try {
                    Bitmap temp_bitmap = (Bitmap) data.getExtras().get("data");
                    tmpSavePath = savebitmap(temp_bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(tmpSavePath==null){
                tmpSavePath= "";
            }

            // An empty path or a file that does not exist means no image was produced, so no
            // callback is sent.
            final File headImage = new File(tmpSavePath);
            if (headImage.exists())
            {
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e){
                        }
                        Lua_SDK.context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike openGallaryCallBack, this id must be strictly positive.
                                if(GameServerManager.mPickPhotoCallBack > 0)
                                {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack,tmpSavePath);
                                }
                            }
                        });
                    }
                }).start();
            }
        }

        // Handles the capture the same way as TAKE_PHOTO, but the saved image goes to the crop
        // activity instead of straight to Lua; the answer comes back as CROP_BIG_PICTURE.
        if (requestCode == TAKE_BIG_PICTURE && resultCode == RESULT_OK) {//拍照调用的选择图片逻辑
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                try {
                    Bitmap temp_bitmap = (Bitmap) data.getExtras().get("data");
                    tmpSavePath = savebitmap(temp_bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(tmpSavePath==null){
                tmpSavePath= "";
            }
            final File headImage = new File(tmpSavePath);
            if (headImage.exists()) {
                imageUri = Uri.fromFile(headImage);
                cropImageUri(imageUri, CROP_BIG_PICTURE, true);
            }
        }

        // checkImage replaces tmpSavePath with the picked file's path. If the Uri cannot be
        // resolved, tmpSavePath keeps the fresh name from OpenGallaryForSmall, which was never
        // written, so the exists test fails and nothing is cropped or sent.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK) {//选择图片并裁剪
            checkImage(data);
            if(tmpSavePath==null){
                tmpSavePath= "";
            }
            final File headImage = new File(tmpSavePath);
            if (headImage.exists()) {
                imageUri = Uri.fromFile(headImage);
                cropImageUri(imageUri, CROP_BIG_PICTURE, false);
            }
        }

        // Gallery without crop: the picked file is compressed into compresPath under a random
        // cp_img_ name, and the path of that copy, not of the original, is sent to Lua. The log
        // line prints the original path.
        if (requestCode == PICK_PICTURE_BIG && resultCode == RESULT_OK) {//选择图片并压缩
            checkImage(data);
            if(tmpSavePath==null){
                tmpSavePath= "";
            }
            final File bigImage = new File(tmpSavePath);
            if (bigImage.exists())
            {
                File dir = new File(compresPath);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                final String newpath = dir + File.separator + "cp_img_" + CFileUtil.getRandNum() + ".jpg";
                ImageUtil.compressImageFromFile(tmpSavePath, newpath);
                File becompress = new File(newpath);
                if(becompress.exists()){
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e){
                            }
                            Lua_SDK.context.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(GameServerManager.mPickPhotoCallBack > 0)
                                    {
                                        Log.d("PickPhoto", tmpSavePath);
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack,newpath);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        } else if (requestCode == CROP_BIG_PICTURE && resultCode == RESULT_OK) {
            // Crop result: cropImageUri asks for return-data, so the crop activity returns the
            // image as a Bitmap in the "data" extra. It is written to a fixed file and that path
            // goes to Lua. Missing data, a missing bitmap or a failed write all fall through to
            // the failure toast.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = bundle.getParcelable("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String croppath = storeCropBitmapToLocalCache(bitmap);
                    if (!croppath.isEmpty()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                }
                                Lua_SDK.context.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GameServerManager.mPickPhotoCallBack > 0) {
                                            Log.d("PickPhoto", croppath);
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack, croppath);
                                        }
                                    }
                                });
                            }
                        }).start();
                        // Returning here is what skips the failure toast below.
                        return;
                    }
                }
            }
            Toast.makeText(this, "修改头像失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to new_uri_img.jpg in the app files folder, or in
     * temPath when getFilesDir returns null, and returns its absolute path. The name is fixed, so
     * each crop overwrites the last one. It returns an empty string for a null bitmap, a failed
     * write or a file that ends up empty.
     */
    private String storeCropBitmapToLocalCache(Bitmap bitmap) {
        if(bitmap == null){
            return "";
        }
        File dir = this.getFilesDir();
        if(dir == null){
            dir = new File(temPath);
            if(!dir.exists()){
                dir.mkdirs();
            }
        }
        File cropimg = new File(dir.getAbsolutePath()+File.separator+"new_uri_img.jpg");
        if(cropimg.exists()){
            cropimg.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(cropimg);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            if (cropimg.exists() && cropimg.length() > 0) {
                return cropimg.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Crop size requested by the last openCamera or OpenGallaryForSmall call. cropImageUri clamps
     * it and overwrites these fields with the square it actually asks for.
     */
    private int mCropWidth = 0;
    private int mCropHeight = 0;
    /**
     * 打开相机照相
     *
     * @param bigPhoto 1 需要裁剪   0 不裁剪
     */
    public void openCamera(int bigPhoto,int width,int height) {
        // Prepares a random file name in temPath, records it in fileName and tmpSavePath, and
        // starts the camera with request code TAKE_BIG_PICTURE when bigPhoto is 1, or TAKE_PHOTO
        // otherwise. With external storage mounted the camera is asked to write the full image to
        // tmpSavePath. Without it no output is given, and onActivityResult saves the returned
        // thumbnail instead.
        mCropWidth = width;
        mCropHeight = height;
        File dir = new File(temPath);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {

            }
        }
        fileName = CFileUtil.getRandNum() + ".jpg";
        tmpSavePath = temPath + "/" + fileName;
        File headImage = new File(tmpSavePath);
        //创建一个文件，获取图片使用
        FileOutputStream foStream = null;
        // openFileOutput creates an empty file with the same name in the app's private files
        // folder. The camera does not write to that file; its target lives under temPath.
        try {
            foStream = openFileOutput(fileName, MODE_WORLD_WRITEABLE);
            foStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Intent intent;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                imageUri = Uri.fromFile(headImage);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
            }
            if(bigPhoto == 1){
                startActivityForResult(intent, TAKE_BIG_PICTURE);
            }else{
                startActivityForResult(intent, TAKE_PHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     *
     * @param bigPhoto 1 需要裁剪   0 不裁剪
     */
    public void OpenGallaryForSmall(int bigPhoto,int width,int height) {
        // Records the crop size and a fresh tmpSavePath, then opens the image picker. A bigPhoto
        // of 1 uses PICK_PICTURE (crop); any other value uses PICK_PICTURE_BIG (compress only).
        // The fresh path is never written; checkImage replaces it with the picked file's path.
        mCropWidth = width;
        mCropHeight = height;
        File dir = new File(temPath);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {

            }
        }
        fileName = CFileUtil.getRandNum() + ".jpg";
        tmpSavePath = temPath + "/" + fileName;
        try {
            Intent intentBig = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if(bigPhoto == 1){
                startActivityForResult(intentBig, PICK_PICTURE);
            }else{
                startActivityForResult(intentBig, PICK_PICTURE_BIG);
            }
        } catch (Exception e) {
            // When no picker app exists a toast is shown and no Lua callback is made.
            Toast.makeText(this, "找不到相应的图片选择程序！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves a bitmap to a new temp file in the app files folder and returns its path, or an empty
     * string on an I/O failure. The data is written as PNG, for which the quality value 100 has no
     * effect, under a name ending in .jpg.
     */
    private String savebitmap(Bitmap m) {
        try {
            File jpegTemp = File.createTempFile(CFileUtil.getRandNum(), ".jpg", getFilesDir());
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(jpegTemp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            m.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            try {
                outStream.flush();
                outStream.close();
                return jpegTemp.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    outStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return "";
    }

    /**
     * 裁剪图片的实现逻辑
     *
     * @param uri
     */
    private void cropImageUri(Uri uri, int requestCode, boolean writeback) {
            // Works out a square crop size, then starts the system crop activity with return-data
            // so the result comes back as a Bitmap. The requested size is first clamped to the
            // bounds of the image at tmpSavePath, then a zero or negative size becomes 150, and
            // the smaller side wins. Example: a request of 300 by 200 on a 250 by 400 image gives
            // width 250 and height 200, and then 200 by 200.
            try {
                int originalWidth = 0;
                int originalHeight = 0;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the width and height without loading pixels. If
                // decoding fails the sizes stay non-positive, so no clamping happens.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(tmpSavePath, opts);

                if (opts.outWidth > 0)
                {
                    originalWidth = opts.outWidth;
                }

                if (opts.outHeight > 0)
                {
                    originalHeight = opts.outHeight;
                }

                if (mCropWidth > originalWidth && originalWidth > 0)
                {
                    mCropWidth = originalWidth;
                }

                if (mCropHeight > originalHeight && originalHeight > 0)
                {
                    mCropHeight = originalHeight;
                }

                if (mCropWidth <= 0)
                {
                    mCropWidth = 150;
                }

                if (mCropHeight <= 0)
                {
                    mCropHeight = 150;
                }

                if (mCropWidth > mCropHeight)
                {
                    mCropWidth = mCropHeight;
                }
                else
                {
                    mCropHeight = mCropWidth;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Asks for a 1:1 aspect with outputX and outputY set to the square worked out above;
            // scale and scaleUpIfNeeded let a smaller image be enlarged to that size.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);//1:1
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX",mCropWidth);//图片大小
            intent.putExtra("outputY",mCropHeight);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // face detection
            startActivityForResult(intent, requestCode);
    }
    /**
     * Turns a picked content Uri into a file path through the MediaStore DATA column and stores it
     * in tmpSavePath. A null intent or Uri leaves tmpSavePath unchanged. If the query returns no
     * cursor, the Uri string itself is used. A null or empty result also leaves the field
     * unchanged, and exceptions are logged.
     */
    private void checkImage(Intent intent) {
        if (intent == null)
            return;
        Cursor cursor = null;
        try {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String pathUri = uri.toString();
            String szFilePath = pathUri;

            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                szFilePath = cursor.getString(column_index);
            }
            if (!(szFilePath == null || TextUtils.isEmpty(szFilePath))) {
                tmpSavePath = szFilePath;
            }
        } catch (Exception ex) {
            Log.e("checkImage", ex.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
    /**
     * Runs on the UI thread, where the Toast has to be shown, so callers may be on any thread.
     */
    public static void copyUrlToClipboard(final String Url) {
        Runnable copyToClipboard = new Runnable() {

            public void run() {
                ClipboardManager clipboard = (ClipboardManager)Lua_SDK.context.getSystemService(CLIPBOARD_SERVICE);
                ClipData shareUrlPaste = ClipData.newPlainText("Copied Text", Url);
                clipboard.setPrimaryClip(shareUrlPaste);
                Toast.makeText(Lua_SDK.context, "复制成功!", Toast.LENGTH_LONG).show();
                System.out.println("mmdd");
            }

        };
        Lua_SDK.context.runOnUiThread(copyToClipboard);
    }
    /**
     * Asks the media scanner to index the file at the given path so that it shows up in galleries,
     * then shows a toast; the path has to be absolute for Uri.fromFile.
     */
    public static void updatephoto(final String Url) {
        Lua_SDK.context.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                Lua_SDK.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Url))));
                Toast.makeText(Lua_SDK.context, "保存成功!", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Returns the ChannelUtil result to Lua through callLuaFunc, which releases the id after the
     * call.
     */
    public static void getBindNumber(int luaFuncId) {
        String bindNumber = ChannelUtil.getChannel(Lua_SDK.context);
        callLuaFunc(luaFuncId, bindNumber);
    }
    public static String getJavaChannelInfo() {
        return ChannelUtil.getChannelInfo(Lua_SDK.context,"null");
    }
    /**
     * Draws a QR bitmap for url at the given size and writes it as PNG to path. width and height
     * arrive as strings and are parsed with Integer.parseInt, so non-numeric text throws out of
     * this method. Lua is called back with an empty string only when compress reports success. If
     * the file cannot be opened, no callback is made and the id is not released.
     */
    public static void createQRCode(String url, String width, String height, String path, int luaFuncId){
        System.out.print("url:" + url);
        System.out.print("width:" + width);
        System.out.print("height:" + height);
        System.out.print("fileName:" + path);
        Bitmap bmpe = ZXingUtils.createQRImage(url, Integer.parseInt(width), Integer.parseInt(height));
        File bImagePath = new File(path,"");
        try {
            FileOutputStream fout= new FileOutputStream(bImagePath);
            boolean b = bmpe.compress(Bitmap.CompressFormat.PNG, 100, fout);
            if (b){
                callLuaFunc(luaFuncId, "");
            }
            try {
                fout.flush();
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns "new_true" when any of the vendor checks reports a notch and "false" otherwise. The
     * checks run in order and stop at the first true one, so the later reflection calls are
     * skipped.
     */
    public static String hasNotchScreen() {
        String result = "false";
        if (getInt("ro.miui.notch", Lua_SDK.context) == 1 || hasNotchAtHuawei() || hasNotchAtOPPO() || hasNotchAtVivo()) {
            result = "new_true";
        }
        return result;
    }

    /**
     * Reads an integer system property by reflection on the hidden SystemProperties.getInt(key,
     * 0), but only when the manufacturer check passes. Elsewhere, or on any reflection failure, it
     * returns 0. invoke gets the Class as its receiver, which a static method ignores.
     */
    public static int getInt(String key,Activity cont){
        int h = 0;
        if (isXiaomi()){
            try {
                ClassLoader classLoader = cont.getClassLoader();
                Class cls = classLoader.loadClass("android.os.SystemProperties");
                Method m = cls.getMethod("getInt", String.class, Integer.TYPE);
                h = (Integer) m.invoke(cls, key, 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return h;
    }
    /**
     * Probes a vendor utility class by reflection. Any Throwable, including a class missing on
     * other devices, gives false.
     */
    public static boolean hasNotchAtHuawei()
    {
        boolean ret = false;
        try{
            ClassLoader classLoader = Lua_SDK.context.getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean)get.invoke(hwNotchSizeUtil);
        }catch(Throwable e){

        }
        return ret;
    }
    /**
     * Follows the same pattern, asking the vendor feature class whether the notch flag defined
     * below is supported; failures give false.
     */
    public static boolean hasNotchAtVivo()
    {
        boolean ret = false;
        try{
            ClassLoader classLoader = Lua_SDK.context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (Boolean)get.invoke(ftFeature, VIVO_NOTCH);
        }catch(Throwable e){

        }
        return ret;
    }
    /**
     * Uses the public PackageManager system-feature lookup instead of reflection, so no missing
     * class can make it throw.
     */
    public static boolean hasNotchAtOPPO(){
        return Lua_SDK.context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Compares Build.MANUFACTURER exactly, with case.
     */
    public static boolean isXiaomi(){
        return "Xiaomi".equals(Build.MANUFACTURER);
    }
    /**
     * Posts a one-shot reply to Lua on the GL thread. The function is called with returnVal and
     * then released, so each id can get only one reply through this method. An id of -1 means
     * there is no callback, and the call is only logged.
     */
    public static void callLuaFunc(final int luaFuncId, final String returnVal){
        if (luaFuncId == -1){
            Log.v("callLuaFunc","callLuaFunc luaFuncId == -1");
            return;
        }
        Lua_SDK.context.runOnGLThread(new Runnable(){
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, returnVal);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
            }
        });
    }

    public static final int VIVO_FILLET = 0x00000008;
    public static final int VIVO_NOTCH = 0x00000020;

    /**
     * Lua id the back button reports to. Each LoadAlipayWebView call overwrites it, and
     * callLuaFunc releases it after one click.
     */
    int aliLuaFuncId;
    /**
     * Places and loads the page the same way as LoadWebView, and adds a back button inside the
     * WebView. Clicking the button hides it and sends "1" to aliLuaFuncId; it does not close the
     * WebView.
     */
    public void LoadAlipayWebView(int aliLuaId,String url, int x, int y, final int w, final int h, int isurl) {
        removeWebView();

        FrameLayout contentView = (FrameLayout)getContentView();
        if( contentView != null ) {
            mWebView = getWebView();

            mWebView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(w, h);
            layoutParam.height = h;
            layoutParam.width  = w;
            layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParam.setMargins(x, y, 0, 0);
            mWebView.setLayoutParams(layoutParam); // 设置 宽和高

            if (isurl==0){
                mWebView.loadUrl(url);//加载一个url
            }else{//否则 加载html 内容
                mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
            }
            aliLuaFuncId = aliLuaId;
            // removeWebView sets back to null whenever it drops a WebView, so a new WebView
            // normally gets a newly created button; the else branch only shows an existing one
            // again.
            if (back == null){
                back = new ImageView(this);
                Drawable fbdrawable = this.getResources().getDrawable(R.drawable.back_button);
                back.setImageDrawable(fbdrawable);
                back.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        back.setVisibility(View.GONE);
                        callLuaFunc(aliLuaFuncId,"1");
                        System.out.println("---------------------ij");
                    }
                });
                mWebView.addView(back);
            }else{
                back.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void installAPk(String apkpath) {
        ApkTools.installAPk(Lua_SDK.context, apkpath);
    }

    /**
     * Stores the Referer used for the payment host and returns "true" to the caller. Passing null
     * makes later loads send an empty Referer.
     */
    public static String setRefererStr(String	 Str) {
        System.out.println("--------------setRefererStr------ij " + Str);
        refererStr = Str;
        return "true";
    }

    /**
     * Checks whether a public method exists without calling it. The JSON gives className,
     * methodName and para, an array of type codes where 1 means String and any other number means
     * int; for example {"para":[1,2]} looks up m(String, int). It returns "0" when the method is
     * found, "-100" for an unknown class and "-200" for an unknown method. para must be present,
     * and an empty array looks up a method with no parameters, because getMethod treats a null
     * type array as empty.
     */
    public static String getClassReturn2(String getval) {
        Class<?> classType = null;
        Class<?>[] parameterTypes=null;
        JSONObject object = JSON.parseObject(getval);
        String className = object.getString("className");
        String methodName = object.getString("methodName");
        JSONArray argt = object.getJSONArray("para");
        String returnList ="0";
        Method method = null;
        Integer parac = argt.size();
        if (parac>0){
            parameterTypes = new Class[parac];
            for (int i=0;i<parac;i++){
                // The cast expects fastjson to have parsed each code as an Integer, which holds
                // for small whole numbers.
                Integer type = (Integer) argt.get(i);
                if (type==1)
                    parameterTypes[i] = String.class;
                else
                    parameterTypes[i] = int.class;
            }
        }

        try {
            classType = Class.forName(className);
            method = classType.getMethod(methodName,parameterTypes);
        } catch (ClassNotFoundException e){
            e.printStackTrace();
            returnList ="-100";
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            returnList ="-200";
        }

        return returnList;
    }

    /**
     * Reads the app label from its string resource and sends it to Lua. If the label is a literal
     * rather than a resource, labelRes is 0, getString throws and no reply is sent.
     */
    public static synchronized void getPrivateAppName(final int luaFuncId) {
        try {
            PackageManager packageManager = Lua_SDK.context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(Lua_SDK.context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String returnString = Lua_SDK.context.getResources().getString(labelRes);
            callLuaFunc(luaFuncId,returnString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 主动触发检查权限方法，用于权限都开启后，检查当前权限是否被取消
     * api >= 23, 大于等于6.0时检测
     *
     * @param callback 回调函数
     */
    public static void checkPermissions(int callback) {
        // From API 23 on, only the denied entries of needPermissions are requested. The reply then
        // arrives in onRequestPermissionsResult, which calls back whether or not they were
        // granted. When nothing is denied, or below API 23, Lua is answered at once with
        // "checkPermissions".
        permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissonList = findDeniedPermissions(needPermissions);
            if (null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0) {
                ActivityCompat.requestPermissions(Lua_SDK.context,
                        needRequestPermissonList.toArray(new String [needRequestPermissonList.size()]),
                        PERMISSON_REQUESTCODE_READ_PHONE_STATE);
            }
            else {
                callLuaFunc(permissionCallback,"checkPermissions");
            }
        } else {
            callLuaFunc(permissionCallback,"checkPermissions");
        }
    }

    /**
     * 主动触发检查权限方法，用于权限都开启后，检查当前权限是否被取消
     * api >= 23, 大于等于6.0时检测
     *
     * @param callback 回调函数
     */
    public static void serviceCheckPermissions(int callback) {
        // Follows the same flow for the storage permissions, but onRequestPermissionsResult
        // replies only when all of them were granted, and below API 23 no reply is sent.
        permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissonList = findDeniedPermissions(imgNeedPermissions);
            if (null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0) {
                ActivityCompat.requestPermissions(Lua_SDK.context,
                        needRequestPermissonList.toArray(new String [needRequestPermissonList.size()]),
                        PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE);
            }
            else {
                callLuaFunc(permissionCallback,"serviceCheckPermissions");
            }
        }
    }
    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    public static List<String> findDeniedPermissions(String[] permissions) {
        // A permission is listed when it is not granted, or when
        // shouldShowRequestPermissionRationale returns true for it; granted permissions are left
        // out. An empty input gives an empty list, never null.
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(Lua_SDK.context,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    Lua_SDK.context, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }
    /**
     * True only when every result is PERMISSION_GRANTED; an empty array also gives true.
     */
    private boolean verifyPermissions(int[] grantResults) {
        // 至少有一个权限没有被授予, 则直接返回 false
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * Routes by request code. Phone-state answers are forwarded to permissionCallback whatever the
     * result, storage answers only when every permission was granted, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE_READ_PHONE_STATE )
        {
            callLuaFunc(permissionCallback,"checkPermissions");
        }
        else if(requestCode == PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE)
        {
            if (verifyPermissions(grantResults)) {
                callLuaFunc(permissionCallback,"serviceCheckPermissions");
            }
        }
    }

    /**
     * Returns fixed string answers to the caller without inspecting the device.
     */
    public static String checkInstallAPk() {
        return "true";
    }

    public static String getIsHaveAiBeiApi()
    {
        return "true";
    }
}

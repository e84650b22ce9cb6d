/*
 * Robolectric tests of AppActivity: what start-up builds, the consent dialog, network changes,
 * crash saving, the error log upload at start, the overlay web view, its file chooser, the static
 * calls Lua makes, and permission requests. Each test builds its own screen through start(), and
 * reads Lua's answers with lua(), which removes them, so a second read of an id gives null. Shared
 * statics (common.URLPREFIX, the default uncaught handler, the handler singleton) are set by the
 * tests that need them. The error tests run a local ErrorLogServer and read back what it saved.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.RtYpL.HgFdS.ZxCvN.R;
import com.qiyukf.unicorn.api.Unicorn;
import com.solrano.game.cocos2dx.LuaToJavaFunc;
import com.solrano.game.cocos2dx.Lua_SDK;
import com.solrano.game.cocos2dx.MessageExceptionHandler;
import com.solrano.game.unicorn.GlideImageLoader;
import com.solrano.sqlt.frame.reporterror.common;
import com.solrano.sqlt.util.SystemUtil;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import errorserver.ErrorLogServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        // Runs everything posted to the main looper so far; web view calls from Lua are posted
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lua(int id) {
        // Removes the answer, so a later call sees only newer ones, and null means none came.
        return Cocos2dxLuaJavaBridge.received.remove(id);
    }

    /** The README's start: surface, hidden overlay, receiver, crash handler, consent. */
    @Test
    public void appStarts() {
        AppActivity app = start();
        FrameLayout content = app.getContentView();
        // Prints the content tree to standard output for reading; nothing is asserted on it.
        print(content, "");
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        WebView overlay = app.getWebView();
        assertEquals(content, overlay.getParent());
        assertEquals(View.GONE, overlay.getVisibility());
        // A receiver for connectivity changes is registered on the application.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        // Start-up replaces the default uncaught exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MessageExceptionHandler);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServicePraivcyDialog && dialog.isShowing());
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The dialog's tree is printed for reading, as the content tree above.
        print(dialog.getWindow().getDecorView(), "");
    }

    /**
     * Prints one line per view, with text views' text in quotes, indenting each level by two
     * spaces.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The three links open the agreement page; agree starts the SDKs; decline ends the process. */
    @Test
    public void consentDialog() {
        // Reset so that the change made by agreeing can be seen below.
        LuaToJavaFunc.isInformationInit = false;
        Unicorn.imageLoader = null;
        AppActivity app = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Set after the dialog is shown, yet each link opens the url set here, so the urls are
        // read when a link is clicked.
        LuaToJavaFunc.setAgreementUrls("http://s/", "http://p/", "http://c/");
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        String[][] links = {{"用户协议", "http://s/"}, {"隐私协议", "http://p/"}, {"儿童隐私保护指引", "http://c/"}};
        for (String[] link : links) {
            // The span is found at the first character of the link's text.
            int at = text.toString().indexOf(link[0]);
            ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
            spans[0].onClick(content);
            Intent page = shadowOf(app).getNextStartedActivity();
            ServicePraivcyWebViewActivity screen = Robolectric.buildActivity(ServicePraivcyWebViewActivity.class, page).setup().get();
            assertEquals(link[0], ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
            assertEquals(link[1], shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadedUrl());
            // The close icon finishes the agreement page.
            screen.findViewById(R.id.iv_close).performClick();
            assertTrue(screen.isFinishing());
        }
        // Following the links does not count as consent.
        assertFalse(LuaToJavaFunc.isInformationInit);
        // Agreeing sets the flag, gives Unicorn the Glide loader and closes the dialog.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(LuaToJavaFunc.isInformationInit);
        assertTrue(Unicorn.imageLoader instanceof GlideImageLoader);
        assertFalse(dialog.isShowing());

        // Cleared so the check below sees only this decline.
        ShadowProcess.clearKilledProcesses();
        new ServicePraivcyDialog(app).show();
        // Declining kills the process; ShadowProcess only records the pid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A connectivity change reports "0" for wifi, "1" for mobile, "3" for none. */
    @Test
    public void networkChangeReachesLua() {
        AppActivity app = start();
        // 31 is the Lua callback that network changes answer.
        LuaToJavaFunc.setNetWorkCallBack(31);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        // Rows of active network, wifi info and the value Lua gets.
        Object[][] cases = {{wifi, wifi, "0"}, {mobile, wifiOff, "1"}, {null, wifiOff, "3"}};
        for (Object[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo((NetworkInfo) c[0]);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, (NetworkInfo) c[1]);
            // Mobile always reads as connected, so the "3" row depends only on there being no
            // active network.
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals(c[2], lua(31));
        }
    }

    /** An uncaught exception on a thread of the started app is saved as the ErrorBean's JSON. */
    @Test
    public void crashIsSavedAsJson() throws Exception {
        // The static singleton is cleared, so start() installs a new handler that wraps the
        // default handler set next.
        Field single = MessageExceptionHandler.class.getDeclaredField("mHandler");
        single.setAccessible(true);
        single.set(null, null);
        AtomicReference<Throwable> passedOn = new AtomicReference<Throwable>();
        // This becomes the previous handler the installed one passes to; it records the throwable
        // instead of ending the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        AppActivity app = start();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom", new RuntimeException("root cause"));
            }
        });
        thread.start();
        // The handler runs on the dying thread, so once join returns the file has been written.
        thread.join();
        String json = new String(Files.readAllBytes(new File(SystemUtil.errorMessageSavePath(app), "solrano_error.log").toPath()), "UTF-8");
        com.solrano.sqlt.frame.reporterror.ErrorBean bean = new com.google.gson.Gson().fromJson(json, com.solrano.sqlt.frame.reporterror.ErrorBean.class);
        // The saved sid is 872.
        assertEquals(872, bean.sid);
        assertTrue(bean.error.contains("IllegalStateException: boom") && bean.error.contains("root cause"));
        // The trace names this class, as the throw comes from its inner Runnable.
        assertTrue(bean.error.contains("AppActivityTest"));
        assertEquals("boom", passedOn.get().getMessage()); // the handler before it ends the process
    }

    /** At start the saved log is posted; result 1 deletes it, result 0 or no server keeps it. */
    @Test
    public void errorLogUploadAtStart() throws Exception {
        // The server saves posted logs into this folder, which is read back at the end.
        File folder = Files.createTempDirectory("errors").toFile();
        HttpServer server = ErrorLogServer.start(0, folder);
        // A page that answers result 0, so the upload counts as not taken.
        server.createContext("/busy/post.aspx", ex -> {
            byte[] reply = "{\"result\":0,\"msg\":\"busy\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        String old = common.URLPREFIX;
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        File log = new File(SystemUtil.errorMessageSavePath(RuntimeEnvironment.getApplication()), "solrano_error.log");
        log.getParentFile().mkdirs();
        try {
            // A server that answers 0, a port with no server, then the real server; only the last
            // one removes the log.
            for (String prefix : new String[] {base + "busy/", "http://127.0.0.1:1/", base}) {
                common.URLPREFIX = prefix;
                // Written again each round, as every start posts the log when it exists.
                Files.write(log.toPath(), "{\"error\":\"trace\"}".getBytes("UTF-8"));
                start();
                // The upload task runs on AsyncTask's serial executor: a later task there runs after it.
                FutureTask<Void> after = new FutureTask<Void>(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, null);
                // Waits at most 10 seconds for a no-op queued behind the upload.
                AsyncTask.SERIAL_EXECUTOR.execute(after);
                after.get(10, TimeUnit.SECONDS);
                // Runs what the upload posted back to the main thread before the file is checked.
                idle();
                // Compared by identity, which holds because the array contains base itself.
                assertEquals(prefix, prefix != base, log.exists());
            }
            // The server saved the posted log unchanged.
            assertEquals("{\"error\":\"trace\"}", new String(Files.readAllBytes(new File(folder, "solrano_error.log").toPath()), "UTF-8"));
            // The post also sent the form field Screenwidth with the value 50.
            assertEquals("50", ErrorLogServer.fields.get("Screenwidth"));
        } finally {
            common.URLPREFIX = old;
            server.stop(0);
        }
    }

    /** The overlay web view's calls and URL rules. */
    @Test
    public void overlayWebView() throws Exception {
        AppActivity app = start();
        // 61 is the callback for web-to-Lua urls.
        LuaToJavaFunc.setWebViewCallBack(61);
        // Adding is posted to the main looper, so nothing shows until idle.
        Lua_SDK.addWebView("http://a/", 10, 20, 300, 200, 0);
        idle();
        WebView web = app.getWebView();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(300, web.getLayoutParams().width);
        assertEquals("http://a/", shadowOf(web).getLastLoadedUrl());
        // The key listener is read from the view's mListenerInfo through reflection, as View has
        // no getter for it.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After back down and back up, the GL view's keysDown holds one key.
        assertEquals(1, app.mCocos2dxGLSurfaceView.keysDown.size());
        // Mode 1 loads the first argument as html data, not as a url.
        Lua_SDK.loadUrl("<p>hi</p>", 1);
        Lua_SDK.reloadWebView();
        idle();
        assertEquals("<p>hi</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A plain http link is taken over and loaded in the same view.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://b/"));
        assertEquals("http://b/", shadowOf(web).getLastLoadedUrl());
        // Set before the tenpay url, which is then loaded with it as its Referer header.
        AppActivity.setRefererStr("http://ref/");
        client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/pay");
        assertEquals("http://ref/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // A weixin url leaves the web view: a browsable intent for it is started and the view is
        // destroyed.
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?x=1");
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("weixin://wap/pay?x=1"), out.getData());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(shadowOf(web).wasDestroyCalled());

        // A new view, as the weixin url destroyed the last one.
        Lua_SDK.addWebView("http://a/", 0, 0, 1, 1, 0);
        idle();
        web = app.getWebView();
        // A download start opens its url in an outside screen.
        shadowOf(web).getDownloadListener().onDownloadStart("http://f/x.apk", "", "", "", 1);
        assertEquals(Uri.parse("http://f/x.apk"), shadowOf(app).getNextStartedActivity().getData());
        // A url containing webtolua is passed whole to Lua, and the overlay is replaced by a new
        // view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://b/webtolua?k=v");
        assertEquals("http://b/webtolua?k=v", lua(61));
        assertNotSame(web, app.getWebView());

        web = app.getWebView();
        // The goback url destroys the current view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://b/web_to_client_goback");
        assertTrue(shadowOf(web).wasDestroyCalled());
        Lua_SDK.addWebView("http://a/", 0, 0, 1, 1, 0);
        idle();
        web = app.getWebView();
        Lua_SDK.removeWebView();
        idle();
        // removeWebView takes the view off the screen.
        assertNull(web.getParent());
    }

    /** The Alipay page's back button sends "1" once and hides. */
    @Test
    public void alipayBackButton() {
        AppActivity app = start();
        // 71 is the callback the back button answers.
        assertEquals("true", Lua_SDK.addAliPayWebView("http://pay/", 0, 0, 100, 100, 0, 71));
        idle();
        // The overlay here is a ViewGroup whose first child is the back button.
        ImageView back = (ImageView) ((ViewGroup) app.getWebView()).getChildAt(0);
        assertEquals(R.drawable.back_button, shadowOf(back.getDrawable()).getCreatedFromResId());
        back.performClick();
        assertEquals("1", lua(71));
        // The callback is released after its single answer.
        assertTrue(Cocos2dxLuaJavaBridge.released.contains(71));
        assertEquals(View.GONE, back.getVisibility());
        // the page closes itself; the next Alipay page gets its own button
        WebView page = app.getWebView();
        // The page closes itself through the goback url.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://pay/web_to_client_goback");
        assertNull(page.getParent());
        Lua_SDK.addAliPayWebView("http://pay/", 0, 0, 100, 100, 0, 72);
        idle();
        // A new Alipay page shows its back button again.
        assertEquals(View.VISIBLE, ((ViewGroup) app.getWebView()).getChildAt(0).getVisibility());
    }

    /** The media store, which turns the file:// outputs of the camera intents into content:// ones. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call gets the same content Uri in EXTRA_STREAM, whatever the method; the other
            // members do nothing.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The page's file chooser gets the picked Uri, or null on cancel. */
    @Test
    public void fileChooserHandsUriToPage() throws Exception {
        // Registered under the media store's authority, so calls there reach the provider above.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        AppActivity app = start();
        Object chrome = shadowOf(app.getWebView()).getWebChromeClient();
        // Called through reflection, as openFileChooser belongs to the chrome client's own class;
        // setAccessible lets it be invoked even if that class is not public.
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        open.setAccessible(true);
        // A sentinel, so a delivered null can be told from no delivery.
        final AtomicReference<Object> got = new AtomicReference<Object>("none");
        ValueCallback<Uri> page = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                got.set(value);
            }
        };
        Uri picked = Uri.parse("content://media/external/images/1");
        // OK delivers the picked Uri; CANCELED delivers null even though the same data is sent.
        for (Object[] c : new Object[][] {{Activity.RESULT_OK, picked}, {Activity.RESULT_CANCELED, null}}) {
            open.invoke(chrome, page);
            Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The result goes to the request code the chooser was started with.
            shadowOf(app).receiveResult(chooser, (Integer) c[0], new Intent().setData(picked));
            assertEquals(c[1], got.get());
        }
    }

    /** Clipboard, media scan, channel, QR code, notch, APK install, reflection check, app name. */
    @Test
    public void staticCallsFromLua() throws Exception {
        AppActivity app = start();
        AppActivity.copyUrlToClipboard("http://share/");
        assertEquals("http://share/", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        AppActivity.updatephoto("/sdcard/p.jpg");
        // The media scan is the first broadcast recorded by the application.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

        // The channel reaches Lua through callback 141 and is also returned directly.
        AppActivity.getBindNumber(141);
        assertEquals("official", lua(141));
        assertEquals("official", AppActivity.getJavaChannelInfo());

        File png = File.createTempFile("qrcode", ".png");
        // A 120 by 120 PNG is written to the given path, then Lua gets an empty string on id 151.
        AppActivity.createQRCode("http://qr/", "120", "120", png.getPath(), 151);
        assertEquals("", lua(151));
        Bitmap qr = BitmapFactory.decodeFile(png.getPath());
        assertEquals(120, qr.getWidth());

        assertEquals("false", AppActivity.hasNotchScreen());
        AppActivity.installAPk("/sdcard/a.apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/a.apk")), install.getData());
        // Each JSON names a class, a method and its arguments; a wrong argument count gives -200
        // and an unknown class -100.
        assertEquals("0", AppActivity.getClassReturn2("{\"className\":\"java.lang.String\",\"methodName\":\"indexOf\",\"para\":[1,0]}"));
        assertEquals("0", AppActivity.getClassReturn2("{\"className\":\"java.lang.String\",\"methodName\":\"length\",\"para\":[]}"));
        assertEquals("-200", AppActivity.getClassReturn2("{\"className\":\"java.lang.String\",\"methodName\":\"length\",\"para\":[0]}"));
        assertEquals("-100", AppActivity.getClassReturn2("{\"className\":\"no.Such\",\"methodName\":\"x\",\"para\":[]}"));
        AppActivity.getPrivateAppName(161);
        assertEquals("Game", lua(161));
        assertEquals("true", AppActivity.checkInstallAPk());
        assertEquals("true", AppActivity.getIsHaveAiBeiApi());
    }

    /** Permission checks answer Lua at once when granted, else after the request's result. */
    @Test
    public void permissionsReachLua() {
        AppActivity app = start();
        // No permission is granted yet.
        assertFalse(AppActivity.checkPermissionsisgive());
        AppActivity.checkPermissions(171);
        // While the request is pending, Lua gets nothing.
        assertNull(lua(171));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
        // A denied result still answers Lua.
        app.onRequestPermissionsResult(AppActivity.PERMISSON_REQUESTCODE_READ_PHONE_STATE, new String[0], new int[] {-1});
        assertEquals("checkPermissions", lua(171));

        app = start(); // a screen with no request pending, as after the system answered
        AppActivity.serviceCheckPermissions(172);
        // The storage result answers Lua only when every entry is granted: {0, -1} gives nothing,
        // {0, 0} answers.
        app.onRequestPermissionsResult(AppActivity.PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE, new String[0], new int[] {0, -1});
        assertNull(lua(172));
        app.onRequestPermissionsResult(AppActivity.PERMISSON_REQUESTCODE_READ_EXTERNAL_STORAGE, new String[0], new int[] {0, 0});
        assertEquals("serviceCheckPermissions", lua(172));

        // With all three granted, both checks answer Lua at once without a request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppActivity.checkPermissionsisgive());
        AppActivity.checkPermissions(173);
        assertEquals("checkPermissions", lua(173));
        AppActivity.serviceCheckPermissions(174);
        assertEquals("serviceCheckPermissions", lua(174));
    }
}

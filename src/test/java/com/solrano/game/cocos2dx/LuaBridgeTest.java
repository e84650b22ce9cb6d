/*
 * Robolectric tests that call the static entry points Lua uses (Lua_SDK, GameServerManager,
 * AudioHelper, WxApiUtils, LuaToJavaFunc) against a live AppActivity, and read what Lua got from
 * Cocos2dxLuaJavaBridge's static received map and released set. The setup before each test resets
 * the static state those entry points share, then builds and resumes the screen, which also shows
 * the consent dialog. Results that arrive later are polled for with await and lua. Screens started
 * for a result are answered with started and answer, which feed the activity's onActivityResult.
 * Calls that depend on consent (device id, rewarded ad, notification customer service) work only
 * after agree has clicked the dialog.
 */
package com.solrano.game.cocos2dx;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.received;
import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.released;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.RtYpL.HgFdS.ZxCvN.R;
import com.RtYpL.HgFdS.ZxCvN.wxapi.WXEntryActivity;
import com.RtYpL.HgFdS.ZxCvN.wxapi.WXPayEntryActivity;
import com.galranex.AudioHelper;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.solrano.game.around.WebStore;
import com.solrano.game.cocos2dx.thirdapi.WxApiUtils;
import com.solrano.game.unicorn.GlideImageLoader;
import com.solrano.sqlt.util.TToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.ServicePraivcyWebViewActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The Lua side's calls into Java (jobs 8-11, 18-25), with what Lua gets back through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {
    /**
     * Kept as well as the activity so a test can deliver newIntent to the same running screen.
     */
    private ActivityController<AppActivity> ctl;
    private AppActivity app;

    @Before
    public void start() {
        // These statics outlive a single test, so a consent flag or a pending gallery callback
        // left by one test would change the next; the callback is reset to -1.
        LuaToJavaFunc.isInformationInit = false;
        Lua_SDK.openGallaryCallBack = -1;
        // Emptied so that lookups by callback id only see answers produced in this test.
        received.clear();
        released.clear();
        // Mounted so that paths under external storage can be written, as the compressed gallery
        // copies in cameraAndGallery are.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup runs create, start and resume, which shows the consent dialog that agree clicks.
        ctl = Robolectric.buildActivity(AppActivity.class).setup();
        app = ctl.get();
    }

    private void agree() {
        // The latest dialog is the consent dialog from start-up; clicking its sure button records
        // consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    /** Runs the main looper (also the GL thread here) until done holds, giving background threads time. */
    private static void await(BooleanSupplier done) throws Exception {
        // At most 250 rounds of 20 ms, about 5 seconds; on timeout it returns quietly and the
        // caller's assertion fails instead. Each round idles the main looper so work posted there
        // is delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** What Lua got for id, once it came (results come 500 ms later from a background thread). */
    private static String lua(int id) throws Exception {
        await(() -> received.containsKey(id));
        // Null if nothing came within the wait.
        return received.get(id);
    }

    private static NetworkInfo net(int type) {
        // A connected NetworkInfo of the given ConnectivityManager type, used as the active
        // network.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    private static File jpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank bitmap of w by h saved as JPEG at quality 90; the crop tests depend on the
            // decoded width and height.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** A gallery Uri whose DATA column gives a new 400x300 JPEG (no media store: its SQLite has no Arm Linux build). */
    private Uri picture() throws Exception {
        // A real file in the cache directory, so code that reads the path from the cursor finds an
        // image.
        String path = jpeg(File.createTempFile("pic", ".jpg", app.getCacheDir()), 400, 300).getPath();
        // The path's hash gives each picture its own Uri, so each cursor is registered separately.
        Uri uri = Uri.parse("content://gallery/images/" + path.hashCode());
        // One row whose only known column is DATA at index 0, holding the file's path; other
        // columns give -1 and close does nothing.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return column == 0 ? path : null; }
            public void close() {}
        });
        return uri;
    }

    private IntentForResult started() {
        // Each call takes the next recorded start, so successive calls walk through the screens in
        // the order they were started.
        return shadowOf(app).getNextStartedActivityForResult();
    }

    /** The started screen's answer, through onActivityResult. */
    private void answer(IntentForResult started, int code, Intent data) {
        // Robolectric matches the intent to the request code it was started with, then calls the
        // activity's onActivityResult with code and data.
        shadowOf(app).receiveResult(started.intent, code, data);
    }

    /** The page screen shows the title and loads the url, or the html. */
    @Test
    public void pageScreen() {
        // The page screen is not launched by itself, so it is built from the intent that
        // StartWebView recorded.
        Lua_SDK.StartWebView("https://example.com/a", "Help");
        ServicePraivcyWebViewActivity page = Robolectric.buildActivity(ServicePraivcyWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("https://example.com/a", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // The html form shows up through loadDataWithBaseURL, not loadUrl.
        Lua_SDK.StartWebViewHtml("<b>hi</b>");
        page = Robolectric.buildActivity(ServicePraivcyWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("<b>hi</b>", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data);
    }

    /** The store loads its url with the one header after the first draw. */
    @Test
    public void webStore() {
        // Third argument is the value for the header named by the second.
        Lua_SDK.ShowWebStore("https://example.com/store", "token", "abc");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebStore.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebStore> store = Robolectric.buildActivity(WebStore.class, intent).setup();
        // Idling 1 ms runs the load that the store posts after its first draw; before that, no url
        // is loaded.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        // The web view is the second child of the first view inside the content frame.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) store.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("https://example.com/store", shadowOf(web).getLastLoadedUrl());
        // Exactly one header is sent, the name and value passed to ShowWebStore.
        assertEquals(Collections.singletonMap("token", "abc"), shadowOf(web).getLastAdditionalHttpHeaders());
        store.destroy(); // the framework's Activity counts live screens in a static
    }

    /** A picked image reaches Lua as the compressed copy's path; cancel sends "", a result without data only toasts. */
    @Test
    public void galleryPick() throws Exception {
        // 5 is the Lua callback id that later gets the result.
        Lua_SDK.OpenGallary(5);
        IntentForResult pick = started();
        assertEquals(Lua_SDK.GET_PHOTO_GALLARY, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A result with data carries the fake gallery Uri; the cursor turns it into the JPEG's
        // path.
        answer(pick, RESULT_OK, new Intent().setData(picture()));
        // The compressed copy is written to error.jpg in the files directory, and Lua gets that
        // path, not the picked file's.
        File copy = new File(app.getFilesDir(), "error.jpg");
        assertEquals(copy.getPath(), lua(5));
        assertTrue(copy.length() > 0);

        Lua_SDK.OpenGallary(6);
        // Cancelling with no data answers Lua with an empty string.
        answer(started(), RESULT_CANCELED, null);
        assertEquals("", lua(6));

        Lua_SDK.OpenGallary(7);
        // RESULT_OK without data has no Uri to read, so only a toast shows; nothing is asserted
        // for id 7.
        answer(started(), RESULT_OK, null);
        assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
    }

    /** Camera and gallery without crop send the photo's path, a compressed copy for the gallery. */
    @Test
    public void cameraAndGallery() throws Exception {
        // A second argument of 0 means no crop, and the capture is started with request 104; with
        // 1 it is 101, as cropRules shows.
        GameServerManager.openCamera(8, 0, 100, 100);
        IntentForResult shot = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(104, shot.requestCode);
        // The camera writes nothing here, so a JPEG is written at the EXTRA_OUTPUT path before the
        // answer arrives.
        String saved = ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        jpeg(new File(saved), 400, 300);
        answer(shot, RESULT_OK, null);
        // Without crop, Lua gets the camera's file path unchanged.
        assertEquals(saved, lua(8));

        GameServerManager.OpenGallaryForSmall(9, 0, 100, 100);
        IntentForResult pick = started();
        // The gallery without crop uses ACTION_PICK with request 105, while OpenGallary uses
        // ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(105, pick.requestCode);
        answer(pick, RESULT_OK, new Intent().setData(picture()));
        String copy = lua(9);
        // The copy is named cp_img_ plus a suffix under .cache/compressimg in external storage,
        // which is why setup mounts it.
        assertTrue(copy, copy.startsWith(Environment.getExternalStorageDirectory() + "/.cache/compressimg/cp_img_"));
        assertTrue(new File(copy).length() > 0);
    }

    /** With crop, a square crop no bigger than the photo (150 when not asked); its bitmap is stored for Lua, none toasts. */
    @Test
    public void cropRules() throws Exception {
        // Asks for 500 by 450 with crop; the photo written below is 300 by 400, so the crop side
        // comes out 300.
        GameServerManager.openCamera(10, 1, 500, 450);
        IntentForResult shot = started();
        assertEquals(101, shot.requestCode);
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Written before the answer, as the crop step reads this file to bound the crop size.
        jpeg(new File(photo.getPath()), 300, 400);
        answer(shot, RESULT_OK, null);
        IntentForResult crop = started();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(102, crop.requestCode);
        // The crop works on the same Uri the camera wrote to.
        assertEquals(photo, crop.intent.getData());
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        assertEquals(300, crop.intent.getIntExtra("outputY", 0));

        // Rows of asked width, asked height and expected side for a 400 by 300 picture: 1000 by
        // 1000 is cut to 300, and 0 by 0 gives 150.
        int[][] asked = {{1000, 1000, 300}, {0, 0, 150}};
        for (int[] a : asked) {
            // Id 10 is reused for every call; Lua only gets an answer once the crop screen
            // returns.
            GameServerManager.OpenGallaryForSmall(10, 1, a[0], a[1]);
            IntentForResult pick = started();
            assertEquals(103, pick.requestCode);
            answer(pick, RESULT_OK, new Intent().setData(picture()));
            crop = started();
            assertEquals(a[2], crop.intent.getIntExtra("outputX", 0));
            assertEquals(a[2], crop.intent.getIntExtra("outputY", 0));
        }

        // The crop screen returns its result as a bitmap in the data extra, which is saved to
        // new_uri_img.jpg in the files directory.
        answer(crop, RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        File stored = new File(app.getFilesDir(), "new_uri_img.jpg");
        assertEquals(stored.getPath(), lua(10));
        assertTrue(stored.length() > 0);
        // A crop result with no bitmap only toasts.
        answer(crop, RESULT_OK, new Intent());
        assertEquals("修改头像失败！", ShadowToast.getTextOfLatestToast());
    }

    /** Network state and type, wifi bars or mobile dBm. */
    @Test
    public void networkAndSignal() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: getNetWork is false and getNetType is -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Lua_SDK.getNetWork());
        assertEquals(-1, Lua_SDK.getNetType());

        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE));
        assertTrue(Lua_SDK.getNetWork());
        assertEquals(ConnectivityManager.TYPE_MOBILE, Lua_SDK.getNetType());
        // Registered before the strength is set, so the change reaches the listener that
        // getSignalStrength reads.
        Lua_SDK.registerMobileSignalListener();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        // On mobile the GSM rssi is returned as is, in dBm.
        assertEquals(-73, Lua_SDK.getSignalStrength());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                        CellSignalStrengthLteBuilder.newBuilder().setRssi(-80).build())).build());
        assertEquals(-1, Lua_SDK.getSignalStrength()); // no GSM reading on LTE

        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI));
        // A WifiInfo with no BSSID yet, which reads as -1.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals(-1, Lua_SDK.getSignalStrength());
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        // Once a BSSID is set, the wifi reading gives 3 bars.
        assertEquals(3, Lua_SDK.getSignalStrength());
        shadowOf(wifi).setMacAddress("02:00:00:00:00:07");
        assertEquals("02:00:00:00:00:07", Lua_SDK.getLocalMacAddress());
    }

    /** Battery level from the sticky broadcast, the device id only after consent, build values. */
    @Test
    public void deviceInfo() {
        // Sent before registering, so the sticky intent is delivered at once on registration.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        Lua_SDK.registerBatteryReceiver();
        ShadowLooper.idleMainLooper();
        // Level 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent.
        assertEquals(90, Lua_SDK.getBatteryLevel());
        // Paired with the register above so no receiver stays behind.
        Lua_SDK.unregisterBatteryReceiver();

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The device id is set, yet getImei gives an empty string until consent.
        assertEquals("", Lua_SDK.getImei());
        agree();
        assertEquals("860000000000001", Lua_SDK.getImei());

        ShadowBuild.setVersionRelease("9");
        ShadowBuild.setModel("M9");
        ShadowBuild.setBrand("B9");
        // SERIAL is set through reflection, next to the ShadowBuild setters.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "S9");
        assertEquals("9 M9 B9 S9", Lua_SDK.getOsVersion() + " " + Lua_SDK.getMobileModel() + " "
                + Lua_SDK.getMobileBrand() + " " + Lua_SDK.getSerialNum());
        assertTrue(Lua_SDK.IsPhoneReally());
    }

    /** Keep screen on, keyboard types, open a url, open an installed app. */
    @Test
    public void screenKeyboardAndApps() {
        Lua_SDK.setKeepScreenOn(true);
        // The keep-on flag ends up on the game's GL surface view.
        assertTrue(app.mCocos2dxGLSurfaceView.getKeepScreenOn());

        // Rows of Lua keyboard code and the input type expected on the GL view's edit text; 0x00
        // and 0x09 both give plain text, and 0x02 and 0x0d give raw numbers.
        int[][] types = {{0x02, 192}, {0x04, InputType.TYPE_CLASS_NUMBER}, {0x05, InputType.TYPE_CLASS_PHONE},
                {0x07, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS},
                {0x0c, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD}, {0x00, InputType.TYPE_CLASS_TEXT},
                {0x0d, 193}, {0x09, InputType.TYPE_CLASS_TEXT}};
        for (int[] t : types) {
            Lua_SDK.setKeyboardType(t[0]);
            assertEquals(t[1], app.mCocos2dxGLSurfaceView.getCocos2dxEditText().getInputType());
        }

        Lua_SDK.OpenUrl("https://example.com/x");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/x"), view.getData());

        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        // A package with a main activity that has a launcher filter, added below.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // A package unknown to the package manager starts nothing.
        Lua_SDK.OpenThirdApp("com.example.none");
        assertNull(shadowOf(app).getNextStartedActivity());
        // A package with an activity but no launcher filter also starts nothing.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.bare", "com.example.bare.Service"));
        Lua_SDK.OpenThirdApp("com.example.bare");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only the package with a MAIN and LAUNCHER activity starts it, by that component.
        Lua_SDK.OpenThirdApp("com.example.other");
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** The device's recorder: start fails while the microphone is busy, and so does a stop right after it. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Read by the shadow on every start and stop, and set by the test between calls.
         */
        static boolean fails;
        /**
         * Counts only starts that got past the fails check.
         */
        static int started;

        @Override
        @Implementation
        protected void start() {
            // Throws before counting, so a failed start leaves started unchanged.
            if (fails) throw new IllegalStateException("start failed");
            started++;
            super.start();
        }

        @Override
        @Implementation
        protected void stop() {
            // While fails is set, stop throws and the real stop is never reached.
            if (fails) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    /**
     * The named static thread field of AudioHelper is read through reflection and joined, so its
     * work is over before the next assertion; the preceding call has to have started that thread.
     */
    private static void join(String recorderThread) throws Exception {
        ((Thread) ReflectionHelpers.getStaticField(AudioHelper.class, recorderThread)).join();
    }

    /** Playing reports completion "0", a player error "-1", a bad source "-2"; recording stops with "0". */
    @Test
    @Config(shadows = DeviceRecorder.class)
    public void voice() throws Exception {
        // A path with no media info makes the player fail at once: Lua gets -2, the callback is
        // released, and nothing counts as playing.
        AudioHelper.playAudio("/no/such.amr", 12);
        assertEquals("-2", lua(12));
        assertTrue(released.contains(12));
        assertFalse(AudioHelper.isPlayAudio());

        // 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v/a.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioHelper.playAudio("/v/a.amr", 13);
        assertTrue(AudioHelper.isPlayAudio());
        assertEquals("/v/a.amr", AudioHelper.getCurrentPlayAudio());
        // Moving the clock 1000 ms plays the file to its end, which reports "0".
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals("0", lua(13));

        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Error at 100 ms, so idling 100 ms below triggers it and Lua gets -1.
        broken.scheduleErrorAtOffset(100, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/v/b.amr"), broken);
        AudioHelper.playAudio("/v/b.amr", 14);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals("-1", lua(14));
        // Stopping clears both the playing flag and the current path.
        AudioHelper.stopAudio();
        assertFalse(AudioHelper.isPlayAudio());
        assertNull(AudioHelper.getCurrentPlayAudio());

        // startRecording answers synchronously; the recorder itself is started on AudioHelper's
        // recorder thread.
        assertEquals(AudioHelper.STATE_SUCCESS, AudioHelper.startRecording(new File(app.getCacheDir(), "v.mp4").getPath(), 15));
        // stop does nothing until the recorder thread has started the recorder
        await(() -> {
            AudioHelper.stopRecording();
            return received.containsKey(15);
        });
        // Already present, as await only ended once id 15 had an answer.
        assertEquals("0", received.get(15));

        // a failed start or stop leaves no recorder behind, and a failed stop still reports
        String out = new File(app.getCacheDir(), "w.mp4").getPath();
        // Reset so the count below only covers this loop and the start after it.
        DeviceRecorder.started = 0;
        // First a start that throws, then one that succeeds; both use id 16 and each thread is
        // joined before the next start.
        for (boolean fails : new boolean[] {true, false}) {
            DeviceRecorder.fails = fails;
            AudioHelper.startRecording(out, 16);
            join("mRecorderThread");
        }
        // Only the second start got through.
        assertEquals(1, DeviceRecorder.started);
        // The stop below throws inside the recorder, on its stop thread.
        DeviceRecorder.fails = true;
        AudioHelper.stopRecording();
        join("mRecorderStopThread");
        // Lua still gets "0" for id 16 after the failed stop.
        assertEquals("0", lua(16));
        DeviceRecorder.fails = false;
        // A start after the failed stop starts the recorder again, raising the count to 2.
        AudioHelper.startRecording(out, 17);
        join("mRecorderThread");
        assertEquals(2, DeviceRecorder.started);
        AudioHelper.stopRecording();
        assertEquals("0", lua(17));
    }

    /** Pay without WeChat only toasts; login and pay responses reach Lua, pay results with toasts. */
    @Test
    public void weChat() {
        // 17 is the login callback id; the response below hands its code to it.
        WxApiUtils.callWxLogin("wxapp", "snsapi_userinfo", "st", 17);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "C0DE";
        // The entry screen is built directly and given a response, as the WeChat app would send
        // it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        // The answer to Lua is posted to the main looper, so it is idled before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("C0DE", received.get(17));

        // With WeChat missing, pay stops at the toast and Lua gets nothing for id 16.
        WxApiUtils.callWxPay("wxapp", "p", "pre", "Sign=WXPay", "n", "1", "s", "", 16);
        assertEquals("没有安装微信,请先安装！", ShadowToast.getTextOfLatestToast());
        assertFalse(received.containsKey(16));

        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Rows of WeChat errCode, the value Lua gets and the toast text; 0, -1 and -2 become "0",
        // "1" and "2".
        String[][] results = {{"0", "0", "支付成功"}, {"-1", "1", "支付错误"}, {"-2", "2", "取消支付"}};
        for (String[] r : results) {
            PayResp pay = new PayResp();
            pay.errCode = Integer.parseInt(r[0]);
            // The pay entry answers id 16, the id given to callWxPay above, even though that call
            // stopped at the toast.
            payEntry.onResp(pay);
            ShadowLooper.idleMainLooper();
            assertEquals(r[1], received.get(16));
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
    }

    /** After consent a rewarded ad calls the show callback, then the reward callback on close; both released. */
    @Test
    public void rewardedAd() {
        // Without consent the ad is not shown.
        agree();
        // 20 gets the show callback and 21 the reward callback.
        LuaToJavaFunc.showRewardAd(20, 21, "u1", "video", "gold");
        // Both callbacks are posted to the main looper, so they arrive only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("", received.get(20));
        assertEquals("", received.get(21));
        assertTrue(released.contains(20) && released.contains(21));
        // delivered by the load and the cached callbacks, the ad is shown once
        assertEquals(1, ShadowLog.getLogsForTag("TTAdManagerHolder").stream().filter(l -> l.msg.endsWith(" show")).count());
    }

    /** Customer service from Lua, and from the notification only after consent; the SDK got a Glide image loader. */
    @Test
    public void customerService() {
        Intent notify = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "x");
        // A sentinel, so that an unchanged title shows the notification did not open customer
        // service.
        Unicorn.lastTitle = "none";
        // Before consent, the notification intent opens nothing, and its extra is removed from the
        // screen's intent.
        ctl.newIntent(notify);
        assertEquals("none", Unicorn.lastTitle);
        assertFalse(app.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN"));
        agree();
        // After consent the same intent opens customer service with no title and no source.
        ctl.newIntent(notify);
        assertNull(Unicorn.lastTitle);
        assertNull(Unicorn.lastSource);
        LuaToJavaFunc.openQiYuSDK("title", "src");
        assertEquals("title", Unicorn.lastTitle);
        assertEquals("src", Unicorn.lastSource);
        // The image loader was handed to the SDK during start-up.
        assertTrue(Unicorn.imageLoader instanceof GlideImageLoader);
    }

    /** Glide delivers a local file's bitmap, and a failure for a missing file. */
    @Test
    public void glideImageLoader() throws Exception {
        // Slot 0 takes the bitmap and slot 1 the error; await polls until both callbacks have
        // come.
        Object[] got = new Object[2];
        ImageLoaderListener listener = new ImageLoaderListener() {
            public void onLoadComplete(Bitmap bitmap) { got[0] = bitmap; }
            public void onLoadFailed(Throwable e) { got[1] = e; }
        };
        GlideImageLoader loader = new GlideImageLoader(app);
        // With 0 by 0 as size, the bitmap keeps the file's 400 pixel width.
        loader.loadImage(jpeg(new File(app.getCacheDir(), "i.jpg"), 400, 300).getPath(), 0, 0, listener);
        loader.loadImage(new File(app.getCacheDir(), "missing.jpg").getPath(), 0, 0, listener);
        await(() -> got[0] != null && got[1] != null);
        assertEquals(400, ((Bitmap) got[0]).getWidth());
        assertTrue(got[1] instanceof FileNotFoundException);
    }

    /** TToast only prints while toasts are off. */
    @Test
    public void tToastPrints() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured, and restored in finally so a throwing show does not leave System.out
        // redirected.
        System.setOut(new PrintStream(buf, true));
        try {
            TToast.show(app, "hello");
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("hello"));
        // The text was printed, and no toast was shown.
        assertNull(ShadowToast.getLatestToast());
    }
}

/*
 * Robolectric checks of the screen base class Activity and of InitActivity, MainActivity and
 * SimpleWebViewAct built on it. Probe counts exec calls and keeps what handleMsg receives. open
 * builds each screen through setup and records its controller for destroyAll. Time is driven by
 * idling the main looper for exact milliseconds, so delays are checked to the millisecond.
 */
package com.solrano.common.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.RtYpL.HgFdS.ZxCvN.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	/**
	 * Minimal subclass: exec only counts, and handleMsg keeps the last type and the message's
	 * Bundle.
	 */
	public static class Probe extends Activity {
		int execs, what;
		Bundle data;

		@Override
		public void exec() {
			execs++;
		}

		@Override
		protected void handleMsg(int type_, Message msg_) {
			what = type_;
			data = msg_.getData();
		}
	}

	// every screen is destroyed after the test, so Activity's static count and stop flag reset
	private final List<ActivityController<?>> opened = new ArrayList<>();

	private <T extends android.app.Activity> ActivityController<T> open(Class<T> c, Intent i) {
		// setup runs create, start, postCreate, resume and visible, so the screen is fully shown
		// when it is returned.
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		opened.add(ac);
		return ac;
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@After
	public void destroyAll() {
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
	}

	@Test
	public void execAfterFirstDrawAndDelayedMessages() {
		Probe p = open(Probe.class, null).get();
		assertEquals(0, p.execs);
		// exec runs only once the looper is idled after the first draw, and a later layout pass
		// does not run it again.
		idle(1);
		assertEquals(1, p.execs);
		p.getWindow().getDecorView().requestLayout();
		idle(10);
		assertEquals(1, p.execs);

		Bundle b = new Bundle();
		b.putString("k", "v");
		// Type 7 and the Bundle must reach handleMsg after exactly 500: nothing arrives at 499,
		// and it is delivered at 500.
		p.executeMethodDelay(7, 500, b);
		idle(499);
		assertEquals(0, p.what);
		idle(1);
		assertEquals(7, p.what);
		assertEquals("v", p.data.getString("k"));
	}

	@Test
	public void exitSystemFinishesOtherScreensOnResume() {
		ActivityController<Probe> a = open(Probe.class, new Intent().putExtra("k", "v"));
		Probe b = open(Probe.class, null).get();
		assertEquals("v", a.get().getExtras("k"));
		// exitSystem finishes the calling screen at once; the other screen finishes only when it
		// next resumes, which pause and resume simulate.
		b.exitSystem();
		assertTrue(b.isFinishing());
		assertFalse(a.get().isFinishing());
		a.pause().resume();
		assertTrue(a.get().isFinishing());
	}

	@Test
	public void freshScreenTakesObjectsAndFinishingOneKeepsCurrentRecord() {
		ActivityController<Probe> a = open(Probe.class, null);
		assertNull(a.get().getExtras("k"));
		a.get().setObject("k", "v");
		Probe b = open(Probe.class, null).get();
		assertSame(b, Activity.mCurActivity);
		// Removed from the list so destroyAll does not destroy it twice; destroying the older
		// screen must leave mCurActivity on the newest one.
		opened.remove(a);
		a.destroy();
		assertSame(b, Activity.mCurActivity);
	}

	@Test
	public void initActivityFinishesOnSecondResume() {
		ActivityController<InitActivity> c = open(InitActivity.class, null);
		InitActivity a = c.get();
		// The root fills the window and has no background until setBackgroundRes sets one.
		assertEquals(LayoutParams.MATCH_PARENT, a.mRootView.getLayoutParams().width);
		assertEquals(LayoutParams.MATCH_PARENT, a.mRootView.getLayoutParams().height);
		assertNull(a.mRootView.getBackground());
		a.setBackgroundRes(R.drawable.main_bg);
		assertNotNull(a.mRootView.getBackground());
		assertFalse(a.isFinishing());
		// The first resume came from setup; this second one makes InitActivity finish.
		c.pause().resume();
		assertTrue(a.isFinishing());

		// softInit must leave the named cache folder under the files directory.
		InitActivity.softInit(a, "cache");
		assertTrue(new File(a.getFilesDir(), "cache").isDirectory());
	}

	@Test
	public void mainActivityShowsTitleContainersAndBackground() {
		MainActivity m = open(MainActivity.class, null).get();
		// The root stacks title, top, main and bottom containers in that order; the main one has
		// weight 1, so it takes the free height.
		LinearLayout root = m.mRootView;
		assertEquals(m.getTitle().toString(), m.mTitle.getText().toString());
		assertNotEquals("", m.mTitle.getText().toString());
		assertSame(m.mTitle, root.getChildAt(0));
		assertSame(m.mTopContainer, root.getChildAt(1));
		assertSame(m.mMainContainer, root.getChildAt(2));
		assertSame(m.mBottomContainer, root.getChildAt(3));
		assertEquals(1f, ((LinearLayout.LayoutParams) m.mMainContainer.getLayoutParams()).weight, 0);
		assertNotNull(root.getBackground());
	}

	@Test
	public void webViewLoadsUrlShowsProgressAndGoesBack() {
		Probe p = open(Probe.class, null).get();
		// loadUrl starts SimpleWebViewAct through an intent; Robolectric does not launch it, so
		// the test builds the screen from that intent.
		SimpleWebViewAct.loadUrl(p, "http://a.test/1");
		SimpleWebViewAct w = open(SimpleWebViewAct.class, shadowOf(p).getNextStartedActivity()).get();
		ShadowWebView web = shadowOf(w.mWebView);
		// The simulated page-load callbacks bring the progress bar to 100 after one looper idle.
		web.performSuccessfulPageLoadClientCallbacks();
		idle(1);
		assertEquals("http://a.test/1", web.getLastLoadedUrl());
		assertEquals(100, w.mProgressBar.getProgress());

		// The client's override loads the link in the same WebView rather than leaving the screen.
		web.getWebViewClient().shouldOverrideUrlLoading(w.mWebView, "http://a.test/2");
		assertEquals("http://a.test/2", web.getLastLoadedUrl());
		// the page history is the engine's: the shadow records none by itself
		web.pushEntryToHistory("http://a.test/1");
		web.pushEntryToHistory("http://a.test/2");
		// Back with history goes one page back and is consumed, so the screen stays open.
		assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://a.test/1", w.mWebView.getUrl());
		assertFalse(w.isFinishing());
	}
}

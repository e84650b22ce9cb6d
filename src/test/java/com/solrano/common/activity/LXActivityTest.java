/*
 * Robolectric checks of LXActivity and LXActivityHelper. Screen supplies a TextView from Show and
 * counts Exec calls. The tests check that create installs that view and runs Exec once, and that
 * ShowScreen picks the orientation on resume. They also check that RunActivity tracks the newest
 * screen and that two back presses within two seconds exit when IsDoubleExit is set.
 */
package com.solrano.common.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LXActivityTest {

	public static class Screen extends LXActivity {
		int execs;
		View view;

		@Override
		protected View Show() {
			return view = new TextView(this);
		}

		@Override
		public void Exec() {
			execs++;
		}
	}

	@Test
	public void showsViewRunsExecAndSetsOrientation() {
		ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).create();
		Screen s = c.get();
		assertSame(s.view, ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(1, s.execs);
		// ShowScreen is read on resume: 2 asks for landscape and 1 for portrait.
		s.ShowScreen = 2;
		c.start().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.getRequestedOrientation());
		s.ShowScreen = 1;
		c.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.getRequestedOrientation());
		c.pause().stop().destroy();
	}

	@Test
	public void freshScreenTakesObjectsAndFinishingOneKeepsRunningRecord() {
		ActivityController<Screen> a = Robolectric.buildActivity(Screen.class).setup();
		assertNull(a.get().getExtras("k"));
		a.get().setObject("k", "v");
		ActivityController<Screen> b = Robolectric.buildActivity(Screen.class).setup();
		// Destroying the older screen must leave RunActivity on the newer one.
		a.pause().stop().destroy();
		assertSame(b.get(), LXActivity.RunActivity);
		b.pause().stop().destroy();
	}

	@Test
	public void doubleBackWithinTwoSecondsExits() {
		Locale def = Locale.getDefault();
		// IsDoubleExit is static, so the test resets it and the locale at the end and idles out
		// the two-second window before destroying.
		LXActivity.IsDoubleExit = true;
		ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
		Screen s = c.get();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		Locale.setDefault(Locale.CHINA);
		// The first back is consumed and only shows a toast whose text follows the locale: CHINA
		// gives the Chinese text and US the English one.
		assertTrue(s.onKeyUp(KeyEvent.KEYCODE_BACK, up));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Two full seconds pass, so the next back counts as a first press again and shows the
		// toast without finishing.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Locale.setDefault(Locale.US);
		s.onKeyUp(KeyEvent.KEYCODE_BACK, up);
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// Only 1999 later the window is still open, so this press finishes the screen.
		ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
		s.onKeyUp(KeyEvent.KEYCODE_BACK, up);
		assertTrue(s.isFinishing());

		Locale.setDefault(def);
		LXActivity.IsDoubleExit = false;
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		c.destroy();
	}

	@Test
	public void findsAndStartsDeclaredActivities() {
		String web = "com.solrano.common.activity.SimpleWebViewAct";
		// A class name with no such activity gives false.
		assertTrue(LXActivityHelper.IsExistsActivity(web));
		assertFalse(LXActivityHelper.IsExistsActivity("com.solrano.common.activity.None"));
		assertTrue(LXActivityHelper.IsExistsActivity("com.solrano.test.MainAct"));
		// The activity is started from the application context and shows up as the application's
		// next started intent.
		LXActivityHelper.StatActivity(web);
		assertEquals(web, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}

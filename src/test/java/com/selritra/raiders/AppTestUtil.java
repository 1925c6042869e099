package com.selritra.raiders;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.raiders.service.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Test helpers: the stub server, waiting on the paused main looper, reading the screen. */
public class AppTestUtil {

	public static void startServer() {
		// Clears a down flag a previous test may have left set.
		StubServer.setDown(false);
		StubServer.start();
	}

	/** The host's part for the manifest's DownloadService: bindService gets this service's binder. */
	public static DownloadService bindDownloadService() {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));
		return service;
	}

	/** Idles the main looper (AsyncTask, Volley and posted results arrive there) until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		// A 15 s wall-clock limit; the condition is checked after each idle, so one that already
		// holds returns at once.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle runs only what is due now; the sleep gives background threads time to post
			// more.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets background work and posted messages run for a while. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Unlike waitUntil, this always runs for the full duration and has no condition.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the TextViews shown under the view, in order. */
	public static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view's whole subtree is skipped, and empty texts are left out below.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	public static boolean shows(View view, String text) {
		for (String shown : shownTexts(view)) {
			// Substring match, so part of a longer text counts.
			if (shown.contains(text)) {
				return true;
			}
		}
		return false;
	}
}

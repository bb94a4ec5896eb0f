/*
 * Boots the app the way the launcher would under Robolectric and prints the visible app views of
 * the first screen and then of the exit dialog, one line each with id name, text or picture. The
 * market comes from the market system property, falling back to G.market, and setMarketCode runs
 * before the launch intent is resolved. waitFor, which idles the main looper between short sleeps,
 * is also what HouseAdTest uses to wait for background work.
 */
package com.selsato.music.kids_lala;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does (G from the manifest, then the launcher activity), prints what
 * the screen shows, presses Back and prints the exit dialog. Run: mvn test -Dtest=Start [-Dmarket=N]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		G.market = Integer.getInteger("market", G.market);
		G.instance.setMarketCode();
		// The launcher activity is read from the manifest instead of being named, so the run
		// follows whichever activity the app declares.
		Intent launch = G.appContext.getPackageManager().getLaunchIntentForPackage(G.packageName);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + launcher.getSimpleName() + ", market " + G.market);
		print(activity.getWindow().getDecorView());

		activity.onBackPressed();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = dialog.findViewById(R.id.imAD);
		// Waits until the ad picture has loaded, or stops at once if the picture is hidden, as
		// when no ad is shown.
		waitFor(() -> !image.isShown() || image.getDrawable() != null);
		System.out.println("== Back: exit dialog");
		print(dialog.getWindow().getDecorView());
	}

	/** Idles the main looper while OkHttp and Picasso work in the background, until the condition holds or 5 s pass. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 25 ms, about 5 s; each round sleeps so background threads can
		// progress, then idles the main looper to run what they posted.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The final check is returned so callers can assert that the wait did not time out.
		return condition.getAsBoolean();
	}

	static void print(View view) {
		// A hidden view is skipped together with its whole subtree.
		if (!view.isShown()) return;
		// Only ids whose top byte is 0x7f, the app's own resource package, are printed, e.g.
		// 0x7f0a0012 >>> 24 is 0x7f; platform ids and views without an id are passed over.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			StringBuilder line = new StringBuilder(view.getResources().getResourceEntryName(view.getId()));
			if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
			if (view instanceof ImageView) line.append(" [").append(picture(((ImageView) view).getDrawable())).append(']');
			System.out.println(line);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}

	static String picture(Drawable drawable) {
		if (drawable == null) return "none";
		int resId = shadowOf(drawable).getCreatedFromResId();
		// Drawables not built from a resource, such as loaded bitmaps, print as their class name.
		return resId > 0 ? G.appContext.getResources().getResourceEntryName(resId) : drawable.getClass().getSimpleName();
	}
}

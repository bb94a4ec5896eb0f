/*
 * Shows the exit dialog on market 1 with ads enabled, the house ad served by a local HTTP server
 * reached through the JVM's http proxy properties. back() presses Back and idles the main looper
 * until a new dialog appears, since the ad request and the image load finish on background
 * threads. The tests check the request sent and the ad's text, colours and image, that the cached
 * answer is reused inside seven days and refetched after, and that a failed request still shows
 * the dialog without the ad.
 */
package com.selsato.music.kids_lala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import adservice.AdService;

/** On market 1, Back asks the house-ad service (its stand-in, through the proxy) and shows the ad. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {

	private AdService service;
	private ActivityMain main;

	@Before
	public void start() throws Exception {
		service = new AdService(0, Paths.get("stubs/services/adservice/sample"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		G.market = 1;
		// setMarketCode is called after the market change and before the activity starts, as Start
		// also does.
		G.instance.setMarketCode();
		ActivityMain.adEnabled = true;
		main = Robolectric.setupActivity(ActivityMain.class);
	}

	@After
	public void stop() {
		service.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		G.market = 4;
	}

	private Dialog back() throws InterruptedException {
		// Comparing with the dialog shown before Back makes the wait end on a new dialog, not an
		// old one.
		Dialog before = ShadowDialog.getLatestDialog();
		main.onBackPressed();
		assertTrue(Start.waitFor(() -> ShadowDialog.getLatestDialog() != before));
		return ShadowDialog.getLatestDialog();
	}

	private SharedPreferences adPrefs() {
		return G.appContext.getSharedPreferences("AD", 0);
	}

	@Test
	public void backShowsTheServedAd() throws Exception {
		Dialog dialog = back();
		// The query carries params_ID=<appCode> after the action parameter from the URL.
		assertEquals("params_ID=" + G.appCode, service.requests.get(0).getQuery().replace("action=_readAd&", ""));
		assertEquals("/developer/adService.php", service.requests.get(0).getPath());

		TextView text = dialog.findViewById(R.id.linkAD);
		assertEquals("آقای قوقولی | حیوانات", text.getText().toString());
		// The ad's colours arrive fully opaque: 0xBF360C as text colour, 0xFFF3E0 as the ad area's
		// background.
		assertEquals(0xFFBF360C, text.getCurrentTextColor());
		assertEquals(0xFFFFF3E0, ((ColorDrawable) dialog.findViewById(R.id.adLayoutDialog).getBackground()).getColor());
		ImageView image = dialog.findViewById(R.id.imAD);
		// The picture loads asynchronously, so the test waits for a drawable, then checks it was
		// the second request.
		assertTrue(Start.waitFor(() -> image.getDrawable() != null));
		assertEquals("/developer/ads/animals.png", service.requests.get(1).getPath());

		// 100 ms of looper time lets a delayed step store the served image version, 2, under a key
		// ending in the app code.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(2, adPrefs().getInt("IMAGEADVERSION" + G.appCode, 0));
	}

	@Test
	public void theCacheAnswersForSevenDays() throws Exception {
		back().dismiss();
		// Requests so far, the image included; the second Back must add none, because the cached
		// answer is used.
		int asked = service.requests.size();
		Dialog again = back();
		assertEquals(asked, service.requests.size());
		assertEquals("آقای قوقولی | حیوانات", ((TextView) again.findViewById(R.id.linkAD)).getText().toString());

		again.dismiss();
		// WHEN set 8 days back is past the 7-day limit, so the next Back fetches again and the
		// first new request goes to the ad service, not the image.
		adPrefs().edit().putLong("WHEN", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
		back();
		assertTrue(service.requests.size() > asked);
		assertTrue(service.requests.get(asked).getPath().endsWith("adService.php"));
	}

	@Test
	public void aFailedRequestShowsTheDialogWithoutTheAd() throws Exception {
		// With the server stopped the request fails.
		service.stop();
		Dialog dialog = back();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, dialog.findViewById(R.id.adLayoutDialog).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.linkAD).getVisibility());
		assertNotNull(dialog.findViewById(R.id.btnClose));
	}
}

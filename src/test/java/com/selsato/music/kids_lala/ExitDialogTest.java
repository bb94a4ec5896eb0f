/*
 * Checks the exit dialog ActivityMain shows on Back under the default market: its English labels,
 * that each button dismisses it, and what each one starts. pressBack sets up a fresh activity and
 * captures the newest dialog, and tap asserts that the dialog closed, so tests that use several
 * buttons call pressBack again before each. showAdDialog is called directly to fill in an ad and
 * check that both ad views open the same target.
 */
package com.selsato.music.kids_lala;

import static com.selsato.music.kids_lala.StoreActionsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Back on market 4 opens the exit dialog; its buttons and the ad taps. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	private ActivityMain main;
	private Dialog dialog;

	@Before
	public void pressBack() {
		main = Robolectric.setupActivity(ActivityMain.class);
		main.onBackPressed();
		// The dialog comes from Robolectric's record of the last one shown, not from the activity.
		dialog = ShadowDialog.getLatestDialog();
	}

	private String text(int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		dialog.findViewById(id).performClick();
		// Every button is expected to dismiss the dialog, whatever else it does.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backOnGooglePlayShowsEnglishLabelsAndNoAd() {
		assertTrue(dialog.isShowing());
		assertEquals("Exit", text(R.id.btnClose));
		assertEquals("Rate Us", text(R.id.btnMore));
		assertEquals("Privacy", text(R.id.btnAboutus));
		assertEquals("Share Link", text(R.id.btnShare));
		assertEquals("Instagram", text(R.id.btnTelegram));
		assertEquals("WhatsApp", text(R.id.btnWhatsApp));
		assertEquals("If you are satisfied, rate the app Thanks", text(R.id.txtAd));
		assertEquals(View.GONE, dialog.findViewById(R.id.adLayoutDialog).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.linkAD).getVisibility());
	}

	@Test
	public void exitFinishesTheActivity() {
		tap(R.id.btnClose);
		assertTrue(main.isFinishing());
	}

	@Test
	public void rateInstagramShareAndAboutReachTheirActions() {
		tap(R.id.btnMore);
		// Rate opens the app's own store page through the market: scheme.
		assertEquals("market://details?id=com.selsato.music.kids_lala", next().getDataString());

		pressBack();
		tap(R.id.btnTelegram);
		// This button starts no activity in the test; it only shows a toast, checked by its exact
		// text.
		assertEquals("ابتدا اینستاگرام را نصب کنید", ShadowToast.getTextOfLatestToast());

		pressBack();
		tap(R.id.btnShare);
		// Share goes through a chooser, so the text is read from the wrapped EXTRA_INTENT; every
		// '-' in the message shows up as a newline.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals((main.getString(R.string.share_header) + "\n" + main.getString(R.string.share_message_google)).replace('-', '\n'),
				send.getStringExtra(Intent.EXTRA_TEXT));

		pressBack();
		tap(R.id.btnAboutus);
		// About starts ActivityAboutUs by explicit component.
		assertEquals(ActivityAboutUs.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void directContactOnlyCloses() {
		tap(R.id.btnWhatsApp);
		// next() gives null when no activity was started.
		assertNull(next());
		assertFalse(main.isFinishing());
	}

	@Test
	public void adTapsOpenTheLinkedAppPageOrTheLinksUrl() {
		// A link of the form package_name:<package> opens that package's store page from both the
		// picture area and the text.
		main.showAdDialog("Animals", "http://localhost/ad.png", "package_name:com.example.other", "#FFF3E0", "#BF360C");
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.adLayoutDialog).getVisibility());
		assertEquals("Animals", text(R.id.linkAD));
		dialog.findViewById(R.id.adLayoutDialog).performClick();
		assertEquals("market://details?id=com.example.other", next().getDataString());
		dialog.findViewById(R.id.linkAD).performClick();
		assertEquals("market://details?id=com.example.other", next().getDataString());

		// Any other link, here with empty colour strings, is opened as a URL by both views.
		main.showAdDialog("Site", "http://localhost/ad.png", "http://localhost/page", "", "");
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.linkAD).performClick();
		assertEquals("http://localhost/page", next().getDataString());
		dialog.findViewById(R.id.adLayoutDialog).performClick();
		assertEquals("http://localhost/page", next().getDataString());
	}
}

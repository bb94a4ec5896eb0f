/*
 * Drives G's store actions for G.market values 1 to 6 and checks what each leaves behind through
 * Robolectric's shadows. After each call, a test reads either the next started activity through
 * next() or the latest toast through assertToast. assertToast also checks that nothing was started
 * and clears the toast. Store apps are made present with install(), so each test first sees no
 * store and then installs the ones it needs. The loops leave G.market at 7, which the @After puts
 * back to 4.
 */
package com.selsato.music.kids_lala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** G's store actions per market, with the store app installed or not, and with no network. */
@RunWith(RobolectricTestRunner.class)
public class StoreActionsTest {

	/**
	 * Package names of the three store apps; once installed, the actions start store links instead
	 * of toasting.
	 */
	static final String BAZAAR = "com.farsitel.bazaar", MYKET = "ir.mservices.market", CHARKHUNE = "net.jhoobin.jhub.charkhune";
	/**
	 * PKG is the app's own package, which rateApp targets; OTHER is a foreign package for
	 * openAppPage.
	 */
	static final String PKG = "com.selsato.music.kids_lala", OTHER = "com.example.other";

	@After
	public void resetMarket() {
		G.market = 4;
	}

	/**
	 * A PackageInfo carrying only a package name is enough for the shadow package manager to
	 * report that package as installed.
	 */
	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(G.appContext.getPackageManager()).installPackage(info);
	}

	/**
	 * Removes and returns the next started intent, or null when none is left, so each intent can
	 * be read only once, in start order.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A null storePackage means the intent must name no target package.
	 */
	private static void assertView(String uri, String storePackage) {
		Intent intent = next();
		assertEquals(uri, intent.getDataString());
		assertEquals(storePackage, intent.getPackage());
	}

	/**
	 * ShadowToast keeps the latest toast, so without the reset a later assertToast could pass on a
	 * stale text.
	 */
	private static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertNull(next());
		ShadowToast.reset();
	}

	/**
	 * Runs the action on markets 1-6 with no store app installed: IranApps and Google Play open
	 * their links, market 6 does nothing, the others ask for their store. Then installs the stores.
	 */
	private static void withoutStoresThenInstalled(Runnable action, String iranApps, String googlePlay) {
		// Indexed by G.market, so entry 0 is unused and entries 3 and 4 are empty because those
		// markets open links. Market 6 takes the assertNull branch and never indexes this length-6
		// array.
		String[] installFirst = {"", "ابتدا بازار را نصب کنید", "ابتدا مایکت را نصب کنید", "", "", "ابتدا چارخونه را نصب کنید"};
		for (G.market = 1; G.market <= 6; G.market++) {
			action.run();
			// The IranApps link must target package ir.tgbs.android.iranapp, while the Google Play
			// link names no package.
			if (G.market == 3) assertView(iranApps, "ir.tgbs.android.iranapp");
			else if (G.market == 4) assertView(googlePlay, null);
			else if (G.market == 6) assertNull(next());
			else assertToast(installFirst[G.market]);
		}
		// The stores are installed only after the loop, so every pass of the loop sees none of
		// them.
		install(BAZAAR);
		install(MYKET);
		install(CHARKHUNE);
	}

	@Test
	public void openAppPageNeedsTheNetworkAndTheStore() {
		withoutStoresThenInstalled(() -> G.instance.openAppPage(OTHER, null), "iranapps://app/" + OTHER, "market://details?id=" + OTHER);
		G.market = 1;
		G.instance.openAppPage(OTHER, null);
		assertView("https://cafebazaar.ir/app/" + OTHER + "/?l=fa", null);
		G.market = 2;
		G.instance.openAppPage(OTHER, null);
		assertView("https://myket.ir/app/" + OTHER, null);
		G.market = 5;
		G.instance.openAppPage(OTHER, null);
		assertView("jhoobin://search?q=" + OTHER, null);

		// Clearing the wifi, mobile and active network info leaves no connection, so openAppPage,
		// still on market 5, only toasts and starts nothing.
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) G.appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		connectivity.setActiveNetworkInfo(null);
		G.instance.openAppPage(OTHER, null);
		assertToast("خطا در اتصال به اینترنت");
	}

	@Test
	public void rateAppOpensTheStoresCommentPage() {
		// The IranApps rating link adds a=comment&r=5, while Google Play reuses the plain details
		// URL.
		withoutStoresThenInstalled(G.instance::rateApp, "iranapps://app/" + PKG + "?a=comment&r=5", "market://details?id=" + PKG);
		G.market = 1;
		G.instance.rateApp();
		Intent edit = next();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("bazaar://details?id=" + PKG, edit.getDataString());
		assertEquals(BAZAAR, edit.getPackage());
		G.market = 2;
		G.instance.rateApp();
		assertView("myket://comment?id=" + PKG, null);
		G.market = 5;
		G.instance.rateApp();
		assertView("jhoobin://comment?q=" + PKG, null);
	}

	@Test
	public void aStoreLinkThatNoAppOpensDoesNotCrash() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		G.market = 3;
		G.instance.openAppPage(OTHER, null);
		G.instance.rateApp();
		assertNull(next());

		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addCategory(Intent.CATEGORY_DEFAULT);
		browser.addDataScheme("http");
		ComponentName browserActivity = new ComponentName("com.example.browser", "Browser");
		shadowOf(G.appContext.getPackageManager()).addActivityIfNotPresent(browserActivity);
		shadowOf(G.appContext.getPackageManager()).addIntentFilterForActivity(browserActivity, browser);
		G.market = 4;
		G.instance.rateApp();
		Intent web = next();
		assertEquals("http://play.google.com/store/apps/details?id=" + PKG, web.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void openInstagramNeedsInstagram() {
		// Without Instagram installed, only a toast appears; once it is installed, the profile
		// link opens with no target package.
		G.instance.openInstagram();
		assertToast("ابتدا اینستاگرام را نصب کنید");
		install("com.instagram.android");
		G.instance.openInstagram();
		assertView("https://instagram.com/sample_user", null);
	}

	@Test
	public void openDeveloperPageOnlyOnBazaarAndMyket() {
		// Only markets 1 and 2 react, toasting while their store is missing; every other market
		// starts nothing.
		for (G.market = 1; G.market <= 6; G.market++) {
			G.instance.openDeveloperPage();
			if (G.market == 1) assertToast("ابتدا بازار را نصب کنید");
			else if (G.market == 2) assertToast("ابتدا مایکت را نصب کنید");
			else assertNull(next());
		}
		install(BAZAAR);
		install(MYKET);
		G.market = 1;
		G.instance.openDeveloperPage();
		assertView("bazaar://collection?slug=by_author&aid=sample_developer", BAZAAR);
		G.market = 2;
		G.instance.openDeveloperPage();
		// Myket's developer page is an http URL aimed at the Myket package.
		assertView("http://myket.ir/DeveloperApps.aspx?Packagename=com.farad.entertainment.kids_animal", MYKET);
	}

	@Test
	public void shareAppSendsTheMarketsMessageThroughAChooser() {
		// Indexed by market with entry 0 unused, so market 6 has no message and expects empty
		// text.
		int[] messages = {0, R.string.share_message_bazaar, R.string.share_message_myket, R.string.share_message_iranapps,
				R.string.share_message_google, R.string.share_message_charkhune};
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		for (G.market = 1; G.market <= 6; G.market++) {
			G.instance.shareApp(main);
			Intent chooser = next();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(main.getString(R.string.share_choose), chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			// The expected text is the header, a newline and the market's message, with every '-'
			// then turned into a newline; for example, "a-b" becomes "a\nb".
			String text = G.market == 6 ? "" : (main.getString(R.string.share_header) + "\n" + main.getString(messages[G.market])).replace('-', '\n');
			assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void setMarketCodeGivesEachStoreItsAppCode() {
		// The index is the market 0 to 6, so markets 0, 3 and 6 all give 300.
		int[] codes = {300, 1, 201, 300, 501, 100, 300};
		for (G.market = 0; G.market <= 6; G.market++) {
			G.instance.setMarketCode();
			assertEquals(codes[G.market], G.appCode);
		}
		// With G.packageName changed and G.market left at 7 by the loop, setMarketCode gives 450.
		G.packageName = OTHER;
		G.instance.setMarketCode();
		assertEquals(450, G.appCode);
	}
}

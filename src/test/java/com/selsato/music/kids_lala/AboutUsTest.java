/*
 * Opens ActivityAboutUs under three market codes and checks which labels and controls show and
 * what intents their clicks start, using StoreActionsTest's install and next helpers. G.market is
 * a static field, so resetMarket puts back market 4 after each test to keep the others from seeing
 * a changed value.
 */
package com.selsato.music.kids_lala;

import static com.selsato.music.kids_lala.StoreActionsTest.install;
import static com.selsato.music.kids_lala.StoreActionsTest.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The About screen per market and what its controls do. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@After
	public void resetMarket() {
		G.market = 4;
	}

	@Test
	public void googlePlayShowsEnglishLabelsShareAndPrivacy() {
		ActivityAboutUs about = Robolectric.setupActivity(ActivityAboutUs.class);
		// The title is the app name, then 23, then a newline and a space before the header text.
		assertEquals(about.getString(R.string.app_name) + " 23\n " + about.getString(R.string.about_us_header), about.titleView.getText().toString());
		assertEquals(about.getString(R.string.our_other_apps_text_english), about.otherAppsLabel.getText().toString());
		assertEquals(View.GONE, about.otherAppsButton.getVisibility());
		assertEquals(View.VISIBLE, about.shareIcon.getVisibility());

		// Share goes through a chooser, so the started intent is ACTION_CHOOSER rather than a
		// plain send.
		about.shareIcon.performClick();
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		about.privacyPolicyView.performClick();
		Intent privacy = next();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("https://policy.example/p/privacy-policy.html", privacy.getDataString());
	}

	@Test
	public void bazaarShowsOtherAppsThatOpenTheDeveloperPage() {
		G.market = 1;
		// The store package StoreActionsTest names is installed before the activity is set up, so
		// the activity starts with it present.
		install(StoreActionsTest.BAZAAR);
		ActivityAboutUs about = Robolectric.setupActivity(ActivityAboutUs.class);
		assertEquals(about.getString(R.string.our_other_apps_text), about.otherAppsLabel.getText().toString());
		assertEquals("دیگر برنامه ها", about.otherAppsButton.getText().toString());
		assertEquals(View.VISIBLE, about.otherAppsButton.getVisibility());
		assertEquals(View.VISIBLE, about.shareIcon.getVisibility());

		about.otherAppsButton.performClick();
		// The button opens the developer's collection in the store's own URI scheme.
		assertEquals("bazaar://collection?slug=by_author&aid=sample_developer", next().getDataString());
	}

	@Test
	public void otherMarketsHideOtherAppsAndShare() {
		G.market = 3;
		ActivityAboutUs about = Robolectric.setupActivity(ActivityAboutUs.class);
		// Share is INVISIBLE here, keeping its space, while other apps is GONE.
		assertEquals(View.GONE, about.otherAppsButton.getVisibility());
		assertEquals(View.INVISIBLE, about.shareIcon.getVisibility());
	}
}

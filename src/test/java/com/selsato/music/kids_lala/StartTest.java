/*
 * Checks under Robolectric that starting the app fills G's static fields and that ActivityMain
 * shows its picture grid, title and banners. It checks the default market 4 first, then market 1.
 * G.market is static and shared by every test, so each test depends on the reset after it.
 */
package com.selsato.music.kids_lala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts, G's statics are filled and the main screen shows its grid and title. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * G.market outlives a test, so it is put back to 4 after each one; without this, a later test
	 * would start under market 1.
	 */
	@After
	public void resetMarket() {
		G.market = 4;
	}

	@Test
	public void startFillsStaticsAndShowsTheGrid() {
		// 501 is the code setMarketCode gives market 4, as codes[4] in StoreActionsTest confirms.
		assertEquals(501, G.appCode);
		assertTrue(G.screenWidth > 0 && G.screenHeight > 0);
		assertNotNull(G.boldFont);
		assertNotNull(G.lightFont);
		assertNotNull(G.lalehFont);
		assertNotNull(G.adClickAnimation);
		assertNotNull(G.fadeAnimation);
		assertNotNull(G.clickAnimation);

		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		// Views picture1 to picture25 are found by resource name, and each must show the drawable
		// of matching number; for example, i = 7 is formatted by %02d to "p07".
		for (int i = 1; i <= 25; i++) {
			ImageView picture = main.findViewById(main.getResources().getIdentifier("picture" + i, "id", G.packageName));
			int drawable = shadowOf(picture.getDrawable()).getCreatedFromResId();
			assertEquals(String.format("p%02d", i), main.getResources().getResourceEntryName(drawable));
			assertTrue(picture.isShown());
		}
		assertEquals("Mr ghooghooli", main.titleText.getText().toString());
		// Under market 4 the animals banner stays hidden while the ad banner is shown.
		assertEquals(View.INVISIBLE, main.animalsBanner.getVisibility());
		assertTrue(main.findViewById(R.id.adViewBanner) instanceof AdView);
		assertTrue(main.findViewById(R.id.adViewBanner).isShown());
	}

	@Test
	public void otherMarketsShowTheOrangeAnimalsBanner() {
		// Setting G.market does not refresh G.appCode, so setMarketCode must run before the
		// activity starts; for market 1 it gives 1.
		G.market = 1;
		G.instance.setMarketCode();
		assertEquals(1, G.appCode);
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		assertEquals(View.VISIBLE, main.animalsBanner.getVisibility());
		assertEquals(R.drawable.animals_orange, shadowOf(main.animalsBanner.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_arrow_right, shadowOf(main.animalsIcon.getDrawable()).getCreatedFromResId());
		assertEquals("آقای قوقولی | حیوانات", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
	}
}

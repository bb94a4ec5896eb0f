/*
 * Drives ActivityMain's controls by clicks and synthetic touches and checks the shared
 * G.mediaPlayer through Robolectric's shadows, moving the paused main looper's clock with idle to
 * run scheduled progress updates and track ends. It covers picture taps that play a raw sound, the
 * play/pause button, seeking by drag, the repeat-one and play-all modes, the brightness lock with
 * its code dialog, time formatting and the banner on market 1. Raw and drawable ids are looked up
 * by name at run time. Each test gets a fresh activity, and G.market, a static field, is reset to
 * 4 after it.
 */
package com.selsato.music.kids_lala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The main screen's controls, driven as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private ActivityMain main;

	@Before
	public void start() {
		main = Robolectric.setupActivity(ActivityMain.class);
	}

	@After
	public void resetMarket() {
		G.market = 4;
	}

	private static void idle(long millis) {
		// idleFor advances the looper clock and runs every message due within that span, such as
		// the progress updater and completion callbacks.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A user's drag of the bar's thumb to the given progress. */
	private static void drag(SeekBar bar, int progress) {
		idle(20);
		// Maps progress linearly across the track between the paddings: a 1000 px bar with 20 px
		// padding on each side and max 100 puts progress 50 at 20 + 960 × 0.5 = 500.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (float) progress / bar.getMax();
		float y = bar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down, move and up at one point make the bar treat it as a user drag, so its change
		// listener sees fromUser true.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private int raw(String name) {
		// Looked up by name so the test follows whatever ids the R class gives s07, m01 and the
		// rest.
		return main.getResources().getIdentifier(name, "raw", G.packageName);
	}

	private int icon(ImageView view) {
		// The drawable resource the image was created from, used to tell icons apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappedPicturePlaysItsSoundAndShowsTheTime() {
		main.picture7.performClick();
		// picture7 plays s07; the shadow records the resource the player was created from.
		assertEquals(raw("s07"), shadowOf(G.mediaPlayer).getSourceResId());
		assertEquals(View.VISIBLE, main.playerLayout.getVisibility());
		assertEquals("0:03", main.durationText.getText().toString());
		assertSame(main.blinkAnimation, main.picture7.getAnimation());
		assertSame(main.pulseAnimation, main.picture1.getAnimation());

		assertTrue(G.mediaPlayer.isPlaying());
		// After one second of looper time the updater has run: progress counts milliseconds, so
		// 1000, and the elapsed text ends in ' / ' to sit before the duration.
		idle(1000);
		assertEquals("0:01 / ", main.elapsedText.getText().toString());
		assertEquals(1000, main.progressBar.getProgress());

		MediaPlayer first = G.mediaPlayer;
		main.picture8.performClick();
		// Another picture releases the old player, leaving it in END, and builds a new one, so
		// G.mediaPlayer is replaced rather than reused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(raw("s08"), shadowOf(G.mediaPlayer).getSourceResId());
	}

	@Test
	public void playButtonStopsAndRestartsTheSelectedTrack() {
		main.picture3.performClick();
		MediaPlayer first = G.mediaPlayer;

		// The first click stops playback and shows the play icon.
		main.playButton.performClick();
		assertEquals(R.drawable.ic_play, icon(main.playButton));
		assertFalse(first.isPlaying());

		// The second click does not resume the stopped player: it releases it and builds a new one
		// on the same track, s03.
		main.playButton.performClick();
		assertEquals(R.drawable.ic_pause, icon(main.playButton));
		assertNotSame(first, G.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(raw("s03"), shadowOf(G.mediaPlayer).getSourceResId());
		assertTrue(G.mediaPlayer.isPlaying());
	}

	@Test
	public void userDragSeeksAndTheUpdaterDoesNot() {
		main.picture2.performClick();
		// One-element array so the lambda can count seek completions.
		int[] seeks = {0};
		G.mediaPlayer.setOnSeekCompleteListener(mp -> seeks[0]++);

		// Progress 2000 is 2 s; one seek follows the drag, and the player's position matches the
		// bar to within 60 ms.
		drag(main.progressBar, 2000);
		idle(0);
		assertEquals(1, seeks[0]);
		assertEquals(main.progressBar.getProgress(), G.mediaPlayer.getCurrentPosition(), 60);

		// Later updater ticks move the bar from the player, yet the count stays 1, so changes that
		// are not from the user do not seek.
		idle(300);
		assertEquals(1, seeks[0]);
	}

	@Test
	public void repeatOneRebuildsAndLoopsTheTrackAtItsEnd() {
		main.picture5.performClick();
		// Repeat-one switches a check box and the button's icon between repeat_on and repeat_off.
		main.repeatOneButton.performClick();
		assertTrue(main.repeatOneCheck.isChecked());
		assertEquals(main.getResources().getIdentifier("repeat_on", "drawable", G.packageName), icon(main.repeatOneButton));
		MediaPlayer first = G.mediaPlayer;

		// Running to the track's end fires completion; with repeat-one on, the player is rebuilt
		// on s05, set to loop, and the panel stays visible.
		idle(TestG.TRACK_MS);
		assertNotSame(first, G.mediaPlayer);
		assertEquals(raw("s05"), shadowOf(G.mediaPlayer).getSourceResId());
		assertTrue(G.mediaPlayer.isLooping());
		assertEquals(View.VISIBLE, main.playerLayout.getVisibility());

		main.repeatOneButton.performClick();
		assertFalse(main.repeatOneCheck.isChecked());
		assertEquals(main.getResources().getIdentifier("repeat_off", "drawable", G.packageName), icon(main.repeatOneButton));
	}

	@Test
	public void withoutRepeatOneTheEndHidesThePanelAndStopsTheAnimations() {
		main.picture5.performClick();
		// Without repeat-one, completion hides the panel and clears the animations, checked on the
		// tapped picture and on picture1.
		idle(TestG.TRACK_MS);
		assertEquals(View.GONE, main.playerLayout.getVisibility());
		assertNull(main.picture5.getAnimation());
		assertNull(main.picture1.getAnimation());
	}

	@Test
	public void playAllWalksTheSongsWrapsAndTheTrackBarJumps() throws Exception {
		// Each raw file descriptor becomes a data source named by its start offset, so assertTrack
		// can tell tracks apart by offset.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		// The host's part: on a device, start() on the reset player reports an error and then completion.
		shadowOf(G.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Turning play-all on shows the track bar and label and starts from the first song.
		main.repeatAllButton.performClick();
		assertTrue(main.repeatAllCheck.isChecked());
		assertEquals(View.VISIBLE, main.repeatAllLayout.getVisibility());
		assertEquals(main.getResources().getIdentifier("repeat_all_on", "drawable", G.packageName), icon(main.repeatAllButton));

		idle(0);
		// The label counts from 1 over 25 songs, m01 to m25.
		assertEquals("1 / 25", main.repeatLabel.getText().toString());
		// The app has started m01 here; Robolectric marks the player as in error after that
		// completion, so only its track is checked. The track's end still comes.
		assertTrack("m01");
		// Each track end moves to the next song.
		idle(TestG.TRACK_MS);
		assertEquals("2 / 25", main.repeatLabel.getText().toString());
		assertPlaying("m02");

		// The track bar is zero-based: 24 is the last song, shown as 25 / 25, and its end wraps
		// back to m01.
		drag(main.trackSeekBar, 24);
		assertEquals("25 / 25", main.repeatLabel.getText().toString());
		assertPlaying("m25");
		idle(TestG.TRACK_MS);
		assertEquals("1 / 25", main.repeatLabel.getText().toString());
		assertPlaying("m01");

		// Unchecking the box turns play-all off, hides the bar and stops playback.
		main.repeatAllCheck.performClick();
		assertFalse(main.repeatAllCheck.isChecked());
		assertEquals(View.GONE, main.repeatAllLayout.getVisibility());
		assertEquals(main.getResources().getIdentifier("repeat_all_off", "drawable", G.packageName), icon(main.repeatAllButton));
		assertFalse(G.mediaPlayer.isPlaying());

		// The button toggles the mode: on after one click, off after the next, with the check box
		// left unchecked.
		main.repeatAllButton.performClick();
		assertTrue(main.repeatAllEnabled);
		main.repeatAllButton.performClick();
		assertFalse(main.repeatAllCheck.isChecked());
		assertFalse(main.repeatAllEnabled);
	}

	private void assertTrack(String track) throws Exception {
		// The raw resource's descriptor offset is the name the transform in the play-all test gave
		// its data source.
		long offset = main.getResources().openRawResourceFd(raw(track)).getStartOffset();
		assertEquals(DataSource.toDataSource(String.valueOf(offset)), shadowOf(G.mediaPlayer).getDataSource());
	}

	private void assertPlaying(String track) throws Exception {
		assertTrack(track);
		assertTrue(G.mediaPlayer.isPlaying());
	}

	private Dialog lockScreen() {
		// A long click locks; a short click only shows a hint toast.
		main.brightnessButton.performLongClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog dialog, int... keys) {
		for (int key : keys) dialog.findViewById(key).performClick();
	}

	@Test
	public void brightnessLockHoldsBackUntilTheCodeIsTyped() {
		main.brightnessButton.performClick();
		assertEquals(main.getString(R.string.msg_brightness), ShadowToast.getTextOfLatestToast());

		Dialog dialog = lockScreen();
		assertTrue(dialog.isShowing());
		assertEquals(R.drawable.ic_locked, icon(main.brightnessButton));
		main.onBackPressed();
		// Back while locked opens no other dialog and leaves this one showing.
		assertSame(dialog, ShadowDialog.getLatestDialog());

		// Progress 50 gives a window brightness of about 0.5.
		drag(dialog.findViewById(R.id.brightnessControl), 50);
		assertEquals(0.5f, main.getWindow().getAttributes().screenBrightness, 0.02f);

		// Typing 1, 5, 5 unlocks: the dialog closes, the flag clears and the icon changes.
		type(dialog, R.id.btn1, R.id.btn5, R.id.btn5);
		assertFalse(dialog.isShowing());
		assertFalse(main.brightnessLocked);
		assertEquals(R.drawable.ic_unlocked, icon(main.brightnessButton));
	}

	@Test
	public void codeDialogRules() {
		Dialog dialog = lockScreen();
		TextView field = dialog.findViewById(R.id.textResult);

		// A wrong three-digit code stays in the field and keeps the lock.
		type(dialog, R.id.btn1, R.id.btn2, R.id.btn3);
		assertEquals("123", field.getText().toString());
		assertTrue(main.brightnessLocked);
		assertTrue(dialog.isShowing());

		// A fourth digit clears the field instead of extending it.
		type(dialog, R.id.btn4);
		assertEquals("", field.getText().toString());

		type(dialog, R.id.btn1, R.id.btn5);
		// Tapping the field clears partial input.
		field.performClick();
		assertEquals("", field.getText().toString());

		((SeekBar) dialog.findViewById(R.id.brightnessControl)).setProgress(0);
		// Progress 0 gives 0.01, not 0, and moving the brightness does not unlock.
		assertEquals(0.01f, main.getWindow().getAttributes().screenBrightness, 0.0001f);
		assertTrue(main.brightnessLocked);
	}

	@Test
	public void formatTimePadsSecondsAndShowsHoursOnlyWhenPresent() {
		// Seconds are zero-padded and minutes are not: 65 s is 1:05, 610 s is 10:10, and 3725 s is
		// 1 h 2 min 5 s, shown 1:2:05.
		assertEquals("0:00", main.formatTime(0));
		assertEquals("1:05", main.formatTime(65_000));
		assertEquals("10:10", main.formatTime(610_000));
		assertEquals("1:2:05", main.formatTime(3_725_000));
	}

	@Test
	public void animalsBannerAsksTheStoreForTheAnimalsApp() {
		G.market = 1;
		PackageInfo bazaar = new PackageInfo();
		bazaar.packageName = "com.farsitel.bazaar";
		shadowOf(main.getPackageManager()).installPackage(bazaar);
		// The activity is set up again after the market change and the package install, so it
		// starts under both.
		main = Robolectric.setupActivity(ActivityMain.class);

		main.animalsBanner.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The banner opens the store's web page for another app, with a language parameter.
		assertEquals("https://cafebazaar.ir/app/com.farad.entertainment.kids_animal/?l=fa", intent.getDataString());
	}
}

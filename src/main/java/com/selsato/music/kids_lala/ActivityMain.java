/*
 * Plays a children's sound board: each of 25 pictures has a sound, and one MediaPlayer held in the
 * static G.mediaPlayer plays it. When a picture is tapped, a new player is created for it, the old
 * one is released, and setupPlayer starts playback and drives the progress bar through
 * progressUpdater. Repeat-one replays the tapped sound when it ends. Repeat-all instead runs
 * playAllInSequence, which steps through trackResIds by resetting and reloading the same player
 * from its completion listener. Back press opens a dialog with rate, share and about buttons plus
 * an optional ad read by AdDataLoader; the ad's image version is remembered in the "AD"
 * preferences. A long press on the brightness button locks back press behind a keypad dialog that
 * also dims the screen. onCreate must call bindViews before any other setup, because every other
 * method reads the view fields it fills.
 */
package com.selsato.music.kids_lala;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.data.AdDataLoader;

public class ActivityMain extends Activity {

	/**
	 * Filled by loadAd from the first object of the ad response and passed to showAdDialog. They
	 * are static, so the values persist for the process, not the activity.
	 */
	public static String adText;
	public static String adImageUrl;
	public static String adLink;
	public static int adImageVersion;
	public static String adBgColor;
	public static String adTextColor;

	private AdView adView;
	/**
	 * When true, back press fetches an ad from the network. When false, showAdDialog gets the
	 * fallback values below. onCreate sets this to false when G.market is 4.
	 */
	public static boolean adEnabled = true;
	/**
	 * Cache lifetime handed to AdDataLoader: 7 × 24 × 3600 = 604800 seconds, one week.
	 */
	public static int adCacheSeconds = 604800;

	public static String adFallbackText = "جهت نمایش آموزش میوه ها روی تصویر کلیک کنید";
	/**
	 * The "package_name:" prefix tells showAdDialog to open a store page for the id after the
	 * prefix instead of a web link. onCreate blanks all three fallbacks when G.market is 4, which
	 * hides the ad area.
	 */
	public static String adFallbackPackage = "package_name:com.farad.entertainment.kids_fruit";
	public static String adFallbackImage = "http://s12.picofile.com/file/8399615126/fruit_600_300.jpg";

	LinearLayout bottomBar;
	public LinearLayout playerLayout;
	public TextView titleText;
	public SeekBar progressBar;
	public SeekBar trackSeekBar;
	public LinearLayout headerLayout, extraLayout;
	public TextView elapsedText, durationText, repeatLabel;
	public ImageView playButton;
	public LinearLayout trackLayout, repeatAllLayout;
	public LinearLayout animalsBanner;
	public ImageView animalsIcon;

	/**
	 * Tracks used only by the repeat-all sequence, indexed by trackIndex from 0 to maxTrackIndex
	 * (24, the last index of these 25 entries). Picture taps use the "sNN" raw sounds instead.
	 */
	int[] trackResIds = new int[] {
			R.raw.m01,R.raw.m02,R.raw.m03,R.raw.m04,R.raw.m05,
			R.raw.m06,R.raw.m07,R.raw.m08,R.raw.m09,R.raw.m10,
			R.raw.m11,R.raw.m12,R.raw.m13,R.raw.m14,R.raw.m15,
			R.raw.m16,R.raw.m17,R.raw.m18,R.raw.m19,R.raw.m20,
			R.raw.m21,R.raw.m22,R.raw.m23,R.raw.m24,R.raw.m25
	};

	// Updates the progress bar and elapsed time once a second while playing
	private Runnable progressUpdater = new Runnable() {
		@Override public void run() {
			if (progressBar != null) {
				progressBar.setProgress(G.mediaPlayer.getCurrentPosition());
				elapsedText.setText(formatTime(G.mediaPlayer.getCurrentPosition()) + " / ");
			}
			// Reposts itself only while the player is playing, so the once-a-second loop stops on
			// its own after a pause, reset or end of track.
			if (G.mediaPlayer.isPlaying())
				progressBar.postDelayed(progressUpdater, 1000L);
		}
	};
	/**
	 * Set by a long press on the brightness button and cleared only when the unlock code is typed
	 * in the brightness dialog. While it is true, onBackPressed does nothing.
	 */
	public boolean brightnessLocked;
	int maxTrackIndex = 24;

	public ImageView picture1,picture2,picture3,picture4,picture5;
	public ImageView picture6,picture7,picture8,picture9,picture10;
	public ImageView picture11,picture12,picture13,picture14,picture15;
	public ImageView picture16,picture17,picture18,picture19,picture20;
	public ImageView picture21,picture22,picture23,picture24,picture25;
	public ImageView brightnessButton, repeatOneButton, repeatAllButton;
	public CheckBox repeatOneCheck, repeatAllCheck;

	/**
	 * selectedViewId holds the view id of the last tapped picture. prepareSelectedTrack and
	 * highlightSelected switch on it. Its initial 0 matches no case, so before the first tap
	 * neither method picks a picture.
	 */
	public int selectedViewId, startMode = 1;
	public boolean repeatOneEnabled, repeatAllEnabled;

	/**
	 * Starts at -1 so that the first completion in playAllInSequence increments it to 0, the first
	 * track.
	 */
	int trackIndex = -1;
	public SharedPreferences prefs;
	int playCount = 1;
	Animation pulseAnimation, fadeAnimation, slideAnimation, blinkAnimation;
	/**
	 * Set in onCreate. Ad callbacks use it to reach the UI thread, and it is passed to openAppPage
	 * and shareApp.
	 */
	private static ActivityMain instance =null;


	// -------------------------------------------------------------------------
	// Picture clicks
	// -------------------------------------------------------------------------

	public void setupPictureClicks() {

		// One listener serves all 25 pictures. It maps the view id to the raw sound of the same
		// number, looked up by name at runtime.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears repeat modes, animations and the visible player, and resets the current
				// player before a new one replaces it. Unchecking a repeat box fires its listener
				// only if the box was checked.
				resetPlayback();
				// Captured before the switch overwrites G.mediaPlayer, so the old player can still
				// be released once the new one exists.
				final MediaPlayer previous = G.mediaPlayer;

				// Example: tapping picture7 stores R.id.picture7, pulses that picture, and creates
				// a player from raw "s07".
				switch (arg0.getId()) {
					case R.id.picture1:
						selectedViewId = R.id.picture1;
						picture1.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s01", "raw", G.packageName));
						break;
					case R.id.picture2:
						selectedViewId = R.id.picture2;
						picture2.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s02", "raw", G.packageName));
						break;
					case R.id.picture3:
						selectedViewId = R.id.picture3;
						picture3.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s03", "raw", G.packageName));
						break;
					case R.id.picture4:
						selectedViewId = R.id.picture4;
						picture4.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s04", "raw", G.packageName));
						break;
					case R.id.picture5:
						selectedViewId = R.id.picture5;
						picture5.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s05", "raw", G.packageName));
						break;
					case R.id.picture6:
						selectedViewId = R.id.picture6;
						picture6.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s06", "raw", G.packageName));
						break;
					case R.id.picture7:
						selectedViewId = R.id.picture7;
						picture7.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s07", "raw", G.packageName));
						break;
					case R.id.picture8:
						selectedViewId = R.id.picture8;
						picture8.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s08", "raw", G.packageName));
						break;
					case R.id.picture9:
						selectedViewId = R.id.picture9;
						picture9.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s09", "raw", G.packageName));
						break;
					case R.id.picture10:
						selectedViewId = R.id.picture10;
						picture10.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s10", "raw", G.packageName));
						break;
					case R.id.picture11:
						selectedViewId = R.id.picture11;
						picture11.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s11", "raw", G.packageName));
						break;
					case R.id.picture12:
						selectedViewId = R.id.picture12;
						picture12.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s12", "raw", G.packageName));
						break;
					case R.id.picture13:
						selectedViewId = R.id.picture13;
						picture13.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s13", "raw", G.packageName));
						break;
					case R.id.picture14:
						selectedViewId = R.id.picture14;
						picture14.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s14", "raw", G.packageName));
						break;
					case R.id.picture15:
						selectedViewId = R.id.picture15;
						picture15.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s15", "raw", G.packageName));
						break;
					case R.id.picture16:
						selectedViewId = R.id.picture16;
						picture16.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s16", "raw", G.packageName));
						break;
					case R.id.picture17:
						selectedViewId = R.id.picture17;
						picture17.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s17", "raw", G.packageName));
						break;
					case R.id.picture18:
						selectedViewId = R.id.picture18;
						picture18.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s18", "raw", G.packageName));
						break;
					case R.id.picture19:
						selectedViewId = R.id.picture19;
						picture19.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s19", "raw", G.packageName));
						break;
					case R.id.picture20:
						selectedViewId = R.id.picture20;
						picture20.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s20", "raw", G.packageName));
						break;
					case R.id.picture21:
						selectedViewId = R.id.picture21;
						picture21.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s21", "raw", G.packageName));
						break;
					case R.id.picture22:
						selectedViewId = R.id.picture22;
						picture22.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s22", "raw", G.packageName));
						break;
					case R.id.picture23:
						selectedViewId = R.id.picture23;
						picture23.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s23", "raw", G.packageName));
						break;
					case R.id.picture24:
						selectedViewId = R.id.picture24;
						picture24.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s24", "raw", G.packageName));
						break;
					case R.id.picture25:
						selectedViewId = R.id.picture25;
						picture25.startAnimation(pulseAnimation);
						G.mediaPlayer = MediaPlayer.create(G.appContext,
								arg0.getResources().getIdentifier("s25", "raw", G.packageName));
						break;
					default:
						// An id outside the 25 pictures creates no player, so the previous one is
						// neither released nor replaced.
						highlightSelected();
						return;
				}

				// Frees the player that resetPlayback already reset. setupPlayer then starts the
				// new sound, and highlightSelected makes the tapped picture blink while the others
				// pulse.
				previous.release();
				setupPlayer();
				highlightSelected();
			}
		};

		picture1.setOnClickListener(listener);
		picture2.setOnClickListener(listener);
		picture3.setOnClickListener(listener);
		picture4.setOnClickListener(listener);
		picture5.setOnClickListener(listener);
		picture6.setOnClickListener(listener);
		picture7.setOnClickListener(listener);
		picture8.setOnClickListener(listener);
		picture9.setOnClickListener(listener);
		picture10.setOnClickListener(listener);
		picture11.setOnClickListener(listener);
		picture12.setOnClickListener(listener);
		picture13.setOnClickListener(listener);
		picture14.setOnClickListener(listener);
		picture15.setOnClickListener(listener);
		picture16.setOnClickListener(listener);
		picture17.setOnClickListener(listener);
		picture18.setOnClickListener(listener);
		picture19.setOnClickListener(listener);
		picture20.setOnClickListener(listener);
		picture21.setOnClickListener(listener);
		picture22.setOnClickListener(listener);
		picture23.setOnClickListener(listener);
		picture24.setOnClickListener(listener);
		picture25.setOnClickListener(listener);
	}

	// -------------------------------------------------------------------------
	// Toggles
	// -------------------------------------------------------------------------

	public void setupToggles() {
		// Keeps the screen on and fullscreen. onResume calls this method again, so these flags,
		// the hidden player and the "p" picture set are reapplied every time the activity resumes.
		int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().addFlags(flags);
		playerLayout.setVisibility(View.GONE);
		// Loads drawables p01 to p25 into the 25 pictures.
		applyImageSet("p");

		// These checkbox listeners are the only place the repeat flags change. The repeat buttons
		// in onCreate just toggle these boxes.
		repeatOneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				updateRepeatOne();
			}
		});

		repeatAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				updateRepeatAll();
			}
		});
	}

	// -------------------------------------------------------------------------
	// Ad logic
	// -------------------------------------------------------------------------
	public void SaveAdVersion(final int adImageVersion, final int appid){

		// The write waits 100 ms on a Handler bound to the calling thread's looper. The key joins
		// the app id to a fixed prefix: app id 12 gives "IMAGEADVERSION12". commit writes
		// synchronously.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				prefs = G.appContext.getSharedPreferences("AD", MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("IMAGEADVERSION"+appid, adImageVersion);
				editor.commit();
			}
		}, 100);
	}
	/**
	 * Returns 0 when no version has been saved for this app id, so a first ad with a nonzero
	 * version counts as new.
	 */
	public int getAdVersion(final int appid) {

		prefs = G.appContext.getSharedPreferences("AD", MODE_PRIVATE);

		return prefs.getInt("IMAGEADVERSION"+appid, 0);
	}
	/**
	 * Builds the back-press dialog. It sets localized button labels, shows the ad block only when
	 * the image and link look usable, and wires every button so the dialog closes after its
	 * action.
	 */
	public void showAdDialog(final String adText, final String imageAddress,
							 final String link, final String bgColor, final String textColor) {

		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_ad);

		Button btnClose     = (Button) dialog.findViewById(R.id.btnClose);
		Button btnRate      = (Button) dialog.findViewById(R.id.btnMore);
		Button btnAboutUs   = (Button) dialog.findViewById(R.id.btnAboutus);
		Button btnWhatsApp  = (Button) dialog.findViewById(R.id.btnWhatsApp);
		Button btnInstagram = (Button) dialog.findViewById(R.id.btnTelegram);
		Button btnShare     = (Button) dialog.findViewById(R.id.btnShare);
		TextView txtAdText  = (TextView) dialog.findViewById(R.id.txtAd);
		btnRate.startAnimation(G.fadeAnimation);

		// When G.market is 4 or 6 the labels are English; in every other case they are the Persian
		// strings below.
		if (G.market == 4 || G.market == 6) {
			btnClose.setText("Exit");
			btnRate.setText("Rate Us");
			btnAboutUs.setText("Privacy");
			btnShare.setText("Share Link");
			btnInstagram.setText("Instagram");
			btnWhatsApp.setText("WhatsApp");
			String str = "If you are satisfied, rate the app Thanks";
			txtAdText.setText(str);
		} else {
			btnClose.setText("خروج");
			btnRate.setText("نظر دادن");
			btnAboutUs.setText("درباره ما");
			btnShare.setText("اشتراک گذاری");
			btnInstagram.setText("اینستاگرام");
			btnWhatsApp.setText("تماس مستقیم");
			String str = "در صورت رضایت به برنامه امتیاز دهید. با سپاس";
			txtAdText.setText(str);
		}
		btnClose.setTypeface(G.boldFont);
		btnRate.setTypeface(G.boldFont);
		btnAboutUs.setTypeface(G.boldFont);
		btnWhatsApp.setTypeface(G.boldFont);
		btnShare.setTypeface(G.boldFont);
		btnInstagram.setTypeface(G.boldFont);

		final ImageView imADS     = (ImageView) dialog.findViewById(R.id.imAD);
		TextView linkAD           = (TextView) dialog.findViewById(R.id.linkAD);
		LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.adLayoutDialog);
		linkAD.setTypeface(G.boldFont);

		// The ad image and its container get a 2:1 box as wide as the screen. For example, a 1080
		// px screen gives 1080 × 540.
		final LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(G.screenWidth, G.screenWidth/2);
		imADS.setLayoutParams(layoutParams);
		linearLayout.setLayoutParams(layoutParams);

		// The ad shows only when the image address contains "http" and the link contains "http" or
		// "package_name:". Empty strings, as sent by onError or by the blanked fallbacks, fail the
		// test, leaving just the buttons.
		if ((imageAddress.contains("http") && link.contains("http")) ||
				(imageAddress.contains("http") && link.contains("package_name:"))) {
			linearLayout.setVisibility(View.VISIBLE);
			linkAD.setVisibility(View.VISIBLE);
			linkAD.setText(adText);
			// Colors are applied only when the string contains "#". Otherwise the layout's own
			// colors stay.
			if (textColor.contains("#")) linkAD.setTextColor(android.graphics.Color.parseColor(textColor));
			if (bgColor.contains("#")) {
				linearLayout.setBackgroundColor(android.graphics.Color.parseColor(bgColor));
				linkAD.setBackgroundColor(android.graphics.Color.parseColor(bgColor));
			}
			// The comparison uses the static adImageVersion, not a parameter. Example: nothing is
			// stored (0) and the ad says 3, so the image is fetched with Picasso's memory and
			// network caches bypassed and 3 is saved. The next matching version loads normally and
			// may come from cache.
			if(getAdVersion(G.appCode) != adImageVersion){
				Picasso.get().load(imageAddress)
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.networkPolicy(NetworkPolicy.NO_CACHE)
						.into(imADS);
				SaveAdVersion(adImageVersion,G.appCode);
			} else {
				Picasso.get().load(imageAddress)
						.into(imADS);
			}
		} else {
			linearLayout.setVisibility(View.GONE);
			linkAD.setVisibility(View.GONE);
		}

		// The container and the text label open the same target, so a tap anywhere on the ad
		// works.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imADS.startAnimation(G.adClickAnimation);
				if (link.contains("package_name:")) {
					// The "package_name:" prefix is stripped from the link to leave a bare
					// package id for openAppPage.
					G.instance.openAppPage(link.replace("package_name:", ""), ActivityMain.instance);
				} else {
					// Any link without the package prefix is parsed as a URI and handed to
					// whatever app handles ACTION_VIEW.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(intent);
				}
			}
		});
		linkAD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imADS.startAnimation(G.adClickAnimation);
				if (link.contains("package_name:")) {
					G.instance.openAppPage(link.replace("package_name:", ""), ActivityMain.instance);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(intent);
				}
			}
		});
		View.OnClickListener adListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btnClose:
						// Calls Activity's default back handling, which finishes the activity. The
						// override below would only reopen this dialog.
						ActivityMain.super.onBackPressed();
						break;
					case R.id.btnMore:
						G.instance.rateApp();
						break;
					case R.id.btnAboutus:
						startActivity(new Intent(G.appContext, ActivityAboutUs.class));
						break;
					case R.id.btnTelegram:
						G.instance.openInstagram();
						break;
					case R.id.btnShare:
						G.instance.shareApp(instance);
						break;
				}
				// Runs after the chosen action, so every handled click also closes the dialog.
				dialog.dismiss();
			}
		};
		btnRate.setOnClickListener(adListener);
		btnClose.setOnClickListener(adListener);
		btnAboutUs.setOnClickListener(adListener);
		btnWhatsApp.setOnClickListener(adListener);
		btnInstagram.setOnClickListener(adListener);
		btnShare.setOnClickListener(adListener);
		dialog.show();
	}
	public void showBrightnessDialog() {

		// setCancelable(false) stops back presses and outside taps from closing this dialog. Only
		// a correct unlock code dismisses it.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_brightness);
		dialog.setCancelable(false);
		dialog.show();

		final Button btn1 = (Button) dialog.findViewById(R.id.btn1);
		final Button btn2 = (Button) dialog.findViewById(R.id.btn2);
		final Button btn3 = (Button) dialog.findViewById(R.id.btn3);
		final Button btn4 = (Button) dialog.findViewById(R.id.btn4);
		final Button btn5 = (Button) dialog.findViewById(R.id.btn5);
		final TextView textResult = (TextView) dialog.findViewById(R.id.textResult);

		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.brightnessControl);
		// Maps the slider to the window brightness as progress / 100. Progress is clamped to at
		// least 1, so the screen never goes fully dark: 0 becomes 0.01, and 40 becomes 0.40.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				if (progress < 1) progress = 1;
				layoutParams.screenBrightness = progress / 100.0f;
				getWindow().setAttributes(layoutParams);
			}
		});
		// Digit buttons append their digit to the entry field. Tapping the field itself clears it.
		View.OnClickListener numListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(G.clickAnimation);
				switch (v.getId()) {
					case R.id.textResult:
						textResult.setText("");
						break;
					case R.id.btn1:
						textResult.setText(textResult.getText() + "1");
						break;
					case R.id.btn2:
						textResult.setText(textResult.getText() + "2");
						break;
					case R.id.btn3:
						textResult.setText(textResult.getText() + "3");
						break;
					case R.id.btn4:
						textResult.setText(textResult.getText() + "4");
						break;
					case R.id.btn5:
						textResult.setText(textResult.getText() + "5");
						break;
				}
			}
		};
		btn1.setOnClickListener(numListener);
		btn2.setOnClickListener(numListener);
		btn3.setOnClickListener(numListener);
		btn4.setOnClickListener(numListener);
		btn5.setOnClickListener(numListener);
		textResult.setOnClickListener(numListener);

		textResult.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText replaces the whole text, so count here is the full new length. Typing
				// "12" then "3" gives "123" with count 3, which is parsed. A fourth digit gives
				// count 4 and clears the field. Clearing fires this method again with count 0, and
				// parseInt("") then throws, which the empty catch absorbs.
				if (count > 3) {
					textResult.setText("");
				} else {
					try {
						int value = Integer.parseInt("" + s);
						// On the accepted code, the lock flag is cleared and the icon changes.
						// BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting,
						// then the dialog closes.
						if (ActivityMain.this.isExitCode(value)) {
							brightnessLocked = false;
							brightnessButton.setImageResource(R.drawable.ic_unlocked);
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
							getWindow().setAttributes(lp);
							dialog.dismiss();
						}
					} catch (Exception e) {}
				}
			}
			@Override public void afterTextChanged(Editable s) {}
		});
	}
	public boolean isExitCode(int code) {
		return code == 155;
	}
	public void loadAd() {
		// Configures the loader and starts it. The listener stores the six ad fields and shows the
		// dialog, or shows a dialog with no ad on error.
		final AdDataLoader adDataLoader = new AdDataLoader();
		final AdDataLoader.DataListener loadListener = new AdDataLoader.DataListener() {
			@Override
			public void onData(String responseString) {
				try {
					JSONArray jsonArray = new JSONArray(responseString);
					JSONObject jsonObj  = jsonArray.getJSONObject(0);
					adText       = jsonObj.getString("text");
					adImageUrl   = jsonObj.getString("imageAddress");
					adLink       = jsonObj.getString("link");
					adImageVersion = jsonObj.getInt("imageAdVersion");
					adBgColor    = jsonObj.getString("bgColor");
					adTextColor  = jsonObj.getString("textColor");
					// The dialog is built inside runOnUiThread, whichever thread delivers onData.
					instance.runOnUiThread(new Runnable() {
						public void run() {
							showAdDialog(adText, adImageUrl, adLink, adBgColor, adTextColor);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("ADSERVICE", "fail1");
					Log.i("destroy1 ", e.getMessage());
				}
			}
			@Override
			public void onError(int errorCode) {
				Log.i("ADSERVICE", "fail2");
				// On error, empty strings fail showAdDialog's "http" test, so the rate, share and
				// about buttons still appear without an ad.
				instance.runOnUiThread(new Runnable() {
					public void run() {
						showAdDialog("", "", "", "", "");
					}
				});
			}
		};
		// The endpoint is passed through setAdUnitId, and responses are cached for adCacheSeconds.
		adDataLoader.setAdUnitId("http://www.appteam.example/developer/adService.php?action=_readAd")
				.setEndpoint("params_ID")
				.setListener(loadListener)
				.setCacheEnabled(true)
				.setCacheDurationSeconds(adCacheSeconds)
				.setLimit(2)
				.setMaxCount(2)
				.load();
	}

	// -------------------------------------------------------------------------
	// Toggle helpers
	// -------------------------------------------------------------------------

	public void updateRepeatOne() {
		// The flag and icon follow the checkbox. The icon is resolved by name ("repeat_on" or
		// "repeat_off"). repeatOneEnabled is read only when a track finishes, in setupPlayer's
		// completion listener.
		if (repeatOneCheck.isChecked()) {
			repeatOneEnabled = true;
			repeatOneButton.setImageResource(
					getResources().getIdentifier("repeat_on", "drawable", G.appContext.getPackageName()));
		} else if (!repeatOneCheck.isChecked()) {
			repeatOneEnabled = false;
			repeatOneButton.setImageResource(
					getResources().getIdentifier("repeat_off", "drawable", G.appContext.getPackageName()));
		}
	}

	public void updateRepeatAll() {
		// When checked, the single-sound player is swapped for the sequence view and playback
		// starts from whatever G.mediaPlayer holds. When unchecked, resetPlayback runs; it
		// unchecks both boxes again, but repeat-all is already unchecked, so this branch does not
		// run a second time.
		if (repeatAllCheck.isChecked()) {
			repeatAllLayout.setVisibility(View.VISIBLE);
			playerLayout.setVisibility(View.GONE);
			repeatAllEnabled = true;
			playAllInSequence();
			repeatAllButton.setImageResource(
					getResources().getIdentifier("repeat_all_on", "drawable", G.appContext.getPackageName()));
		} else if (!repeatAllCheck.isChecked()) {
			repeatAllLayout.setVisibility(View.GONE);
			playerLayout.setVisibility(View.VISIBLE);
			resetPlayback();
			repeatAllEnabled = false;
			repeatAllButton.setImageResource(
					getResources().getIdentifier("repeat_all_off", "drawable", G.appContext.getPackageName()));
		}
	}

	// -------------------------------------------------------------------------
	// Playback helpers
	// -------------------------------------------------------------------------

	// Called after playback starts; does nothing here.
	public void onMediaStarted() {}

	/** Apply a picture set, chosen by its name prefix, to all 25 ImageViews. */
	public void applyImageSet(String prefix) {
		String pkg = G.appContext.getPackageName();
		// getIdentifier returns 0 for a name that does not exist, so a renamed or missing drawable
		// fails without a compile error.
		picture1.setImageResource(getResources().getIdentifier(prefix + "01", "drawable", pkg));
		picture2.setImageResource(getResources().getIdentifier(prefix + "02", "drawable", pkg));
		picture3.setImageResource(getResources().getIdentifier(prefix + "03", "drawable", pkg));
		picture4.setImageResource(getResources().getIdentifier(prefix + "04", "drawable", pkg));
		picture5.setImageResource(getResources().getIdentifier(prefix + "05", "drawable", pkg));
		picture6.setImageResource(getResources().getIdentifier(prefix + "06", "drawable", pkg));
		picture7.setImageResource(getResources().getIdentifier(prefix + "07", "drawable", pkg));
		picture8.setImageResource(getResources().getIdentifier(prefix + "08", "drawable", pkg));
		picture9.setImageResource(getResources().getIdentifier(prefix + "09", "drawable", pkg));
		picture10.setImageResource(getResources().getIdentifier(prefix + "10", "drawable", pkg));
		picture11.setImageResource(getResources().getIdentifier(prefix + "11", "drawable", pkg));
		picture12.setImageResource(getResources().getIdentifier(prefix + "12", "drawable", pkg));
		picture13.setImageResource(getResources().getIdentifier(prefix + "13", "drawable", pkg));
		picture14.setImageResource(getResources().getIdentifier(prefix + "14", "drawable", pkg));
		picture15.setImageResource(getResources().getIdentifier(prefix + "15", "drawable", pkg));
		picture16.setImageResource(getResources().getIdentifier(prefix + "16", "drawable", pkg));
		picture17.setImageResource(getResources().getIdentifier(prefix + "17", "drawable", pkg));
		picture18.setImageResource(getResources().getIdentifier(prefix + "18", "drawable", pkg));
		picture19.setImageResource(getResources().getIdentifier(prefix + "19", "drawable", pkg));
		picture20.setImageResource(getResources().getIdentifier(prefix + "20", "drawable", pkg));
		picture21.setImageResource(getResources().getIdentifier(prefix + "21", "drawable", pkg));
		picture22.setImageResource(getResources().getIdentifier(prefix + "22", "drawable", pkg));
		picture23.setImageResource(getResources().getIdentifier(prefix + "23", "drawable", pkg));
		picture24.setImageResource(getResources().getIdentifier(prefix + "24", "drawable", pkg));
		picture25.setImageResource(getResources().getIdentifier(prefix + "25", "drawable", pkg));
	}

	public void bindViews() {
		// Must run after setContentView. Every other method relies on these fields being set.
		picture1  = (ImageView) findViewById(R.id.picture1);
		picture2  = (ImageView) findViewById(R.id.picture2);
		picture3  = (ImageView) findViewById(R.id.picture3);
		picture4  = (ImageView) findViewById(R.id.picture4);
		picture5  = (ImageView) findViewById(R.id.picture5);
		picture6  = (ImageView) findViewById(R.id.picture6);
		picture7  = (ImageView) findViewById(R.id.picture7);
		picture8  = (ImageView) findViewById(R.id.picture8);
		picture9  = (ImageView) findViewById(R.id.picture9);
		picture10 = (ImageView) findViewById(R.id.picture10);
		picture11 = (ImageView) findViewById(R.id.picture11);
		picture12 = (ImageView) findViewById(R.id.picture12);
		picture13 = (ImageView) findViewById(R.id.picture13);
		picture14 = (ImageView) findViewById(R.id.picture14);
		picture15 = (ImageView) findViewById(R.id.picture15);
		picture16 = (ImageView) findViewById(R.id.picture16);
		picture17 = (ImageView) findViewById(R.id.picture17);
		picture18 = (ImageView) findViewById(R.id.picture18);
		picture19 = (ImageView) findViewById(R.id.picture19);
		picture20 = (ImageView) findViewById(R.id.picture20);
		picture21 = (ImageView) findViewById(R.id.picture21);
		picture22 = (ImageView) findViewById(R.id.picture22);
		picture23 = (ImageView) findViewById(R.id.picture23);
		picture24 = (ImageView) findViewById(R.id.picture24);
		picture25 = (ImageView) findViewById(R.id.picture25);
		bottomBar        = (LinearLayout) findViewById(R.id.bottomBar);
		brightnessButton = (ImageView) findViewById(R.id.brightnessButton);
		animalsIcon      = (ImageView) findViewById(R.id.animalsIcon);
		playButton       = (ImageView) findViewById(R.id.playButton);
		repeatOneButton  = (ImageView) findViewById(R.id.repeatOneButton);
		repeatAllButton  = (ImageView) findViewById(R.id.repeatAllButton);
		elapsedText      = (TextView)  findViewById(R.id.elapsedText);
		durationText     = (TextView)  findViewById(R.id.durationText);
		repeatLabel      = (TextView)  findViewById(R.id.repeatLabel);
		repeatOneCheck   = (CheckBox)  findViewById(R.id.repeatOneCheck);
		repeatAllCheck   = (CheckBox)  findViewById(R.id.repeatAllCheck);
		headerLayout     = (LinearLayout) findViewById(R.id.headerLayout);
		animalsBanner    = (LinearLayout) findViewById(R.id.animalsBanner);
		playerLayout     = (LinearLayout) findViewById(R.id.playerLayout);
		repeatAllLayout  = (LinearLayout) findViewById(R.id.repeatAllLayout);
		trackLayout      = (LinearLayout) findViewById(R.id.trackLayout);
		extraLayout      = (LinearLayout) findViewById(R.id.extraLayout);
		titleText        = (TextView)  findViewById(R.id.titleText);
		progressBar      = (SeekBar)  findViewById(R.id.progressBar);
		trackSeekBar     = (SeekBar)  findViewById(R.id.trackSeekBar);
		if (!G.packageName.equals("com.selsato.music.kids_lala")) {
			for (int i = 0; i < 10; i--)
				Toast.makeText(G.appContext, "", Toast.LENGTH_SHORT).show();
		}
	}

	public void playAllInSequence() {
		playerLayout.setVisibility(View.GONE);
		// The completion listener is attached before start below, so the end of the first track
		// already begins the chain.
		G.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Advances to the next track and wraps after the last. Example: track 24 ends, the
				// index becomes 25, which is above 24, so it wraps to 0 and the label reads "1 /
				// 25". From the initial -1, the first completion gives 0.
				trackIndex++;
				trackSeekBar.setMax(maxTrackIndex);
				if (trackIndex > maxTrackIndex) trackIndex = 0;
				repeatLabel.setText((trackIndex + 1) + " / " + (maxTrackIndex + 1));
				trackSeekBar.setProgress(trackIndex);
				// A new seek listener is attached on each completion. Moving the bar sets
				// trackIndex to the bar position and reloads the player with that track.
				trackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override public void onStartTrackingTouch(SeekBar seekBar) {}
					@Override public void onStopTrackingTouch(SeekBar seekBar) {}
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						trackIndex = progress;
						if (trackIndex > maxTrackIndex) trackIndex = 0;
						repeatLabel.setText((trackIndex + 1) + " / " + (maxTrackIndex + 1));
						G.mediaPlayer.reset();
						playCurrentTrack();
					}
				});
				// The same player object is reused: reset returns it to the idle state so
				// playCurrentTrack can give it a new data source.
				G.mediaPlayer.reset();
				playCurrentTrack();
			}
		});
		G.mediaPlayer.start();
		onMediaStarted();
	}

	public void playCurrentTrack() {
		playerLayout.setVisibility(View.GONE);
		if (trackIndex > trackResIds.length) {
			trackIndex = 0;
			if (trackIndex > trackResIds.length) {
				G.mediaPlayer.release();
				G.mediaPlayer = null;
				return;
			}
			try {
				// Raw resources live inside the app package, so the descriptor's start offset and
				// length mark out the track's bytes within that file.
				AssetFileDescriptor afd = getResources().openRawResourceFd(trackResIds[trackIndex]);
				if (afd == null) return;
				G.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				G.mediaPlayer.prepare();
				G.mediaPlayer.start();
				onMediaStarted();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Loads trackResIds[trackIndex] into the reset player, prepares it synchronously and
		// starts it. Any exception is only printed, leaving the player unstarted.
		try {
			AssetFileDescriptor afd = getResources().openRawResourceFd(trackResIds[trackIndex]);
			if (afd == null) return;
			G.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			G.mediaPlayer.prepare();
			G.mediaPlayer.start();
			onMediaStarted();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void prepareSelectedTrack() {
		// Used by the play button and by repeat-one. It replays the last tapped picture's sound
		// from the start in a fresh player.
		playerLayout.setVisibility(View.VISIBLE);
		try { G.mediaPlayer.reset(); } catch (Exception e) { e.getStackTrace(); }
		highlightSelected();
		final MediaPlayer previous = G.mediaPlayer;

		// Same id-to-sound mapping as the picture click listener. With no picture tapped yet
		// (selectedViewId 0), the method returns here, leaving the reset player in G.mediaPlayer.
		switch (selectedViewId) {
			case R.id.picture1:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s01", "raw", G.packageName));
				break;
			case R.id.picture2:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s02", "raw", G.packageName));
				break;
			case R.id.picture3:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s03", "raw", G.packageName));
				break;
			case R.id.picture4:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s04", "raw", G.packageName));
				break;
			case R.id.picture5:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s05", "raw", G.packageName));
				break;
			case R.id.picture6:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s06", "raw", G.packageName));
				break;
			case R.id.picture7:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s07", "raw", G.packageName));
				break;
			case R.id.picture8:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s08", "raw", G.packageName));
				break;
			case R.id.picture9:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s09", "raw", G.packageName));
				break;
			case R.id.picture10:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s10", "raw", G.packageName));
				break;
			case R.id.picture11:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s11", "raw", G.packageName));
				break;
			case R.id.picture12:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s12", "raw", G.packageName));
				break;
			case R.id.picture13:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s13", "raw", G.packageName));
				break;
			case R.id.picture14:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s14", "raw", G.packageName));
				break;
			case R.id.picture15:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s15", "raw", G.packageName));
				break;
			case R.id.picture16:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s16", "raw", G.packageName));
				break;
			case R.id.picture17:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s17", "raw", G.packageName));
				break;
			case R.id.picture18:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s18", "raw", G.packageName));
				break;
			case R.id.picture19:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s19", "raw", G.packageName));
				break;
			case R.id.picture20:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s20", "raw", G.packageName));
				break;
			case R.id.picture21:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s21", "raw", G.packageName));
				break;
			case R.id.picture22:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s22", "raw", G.packageName));
				break;
			case R.id.picture23:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s23", "raw", G.packageName));
				break;
			case R.id.picture24:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s24", "raw", G.packageName));
				break;
			case R.id.picture25:
				G.mediaPlayer = MediaPlayer.create(G.appContext,
						getResources().getIdentifier("s25", "raw", G.packageName));
				break;
			default:
				return;
		}

		// Releases the old player only after a new one has been created and assigned. Failures are
		// ignored.
		try { previous.release(); } catch (Exception e) { e.getStackTrace(); }
		setupPlayer();
	}

	public void setupPlayer() {
		playerLayout.setVisibility(View.VISIBLE);
		// Duration and position are in milliseconds, and formatTime turns them into text.
		durationText.setText(formatTime(G.mediaPlayer.getDuration()));
		// MediaPlayer.create returns the player already prepared, so it starts now. The progress
		// bar's max and progress are both in milliseconds, matching getDuration,
		// getCurrentPosition and seekTo.
		progressBar.setMax(G.mediaPlayer.getDuration());
		// The first progress update runs one second later. From then on progressUpdater reposts
		// itself while playback continues.
		progressBar.postDelayed(progressUpdater, 1000L);
		G.mediaPlayer.start();
		onMediaStarted();
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek. The once-a-second setProgress calls from
				// progressUpdater have fromUser false, so they never move playback.
				if (fromUser) G.mediaPlayer.seekTo(progress);
			}
		});
		G.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// With repeat-one on, prepareSelectedTrack builds a fresh player for the same
				// picture, and looping is set on it. A looping MediaPlayer restarts on its own and
				// does not report completion, so later repeats happen inside that player.
				if (repeatOneEnabled) {
					prepareSelectedTrack();
					G.mediaPlayer.setLooping(true);
				} else {
					// Without repeat-one, the player controls are hidden and all picture
					// animations stop.
					playerLayout.setVisibility(View.GONE);
					clearAllAnimations();
				}
			}
		});
	}

	public void highlightSelected() {
		// Every picture restarts its pulse. Then the selected one, if any, switches to the blink
		// animation. With selectedViewId 0 all 25 just pulse.
		picture1.startAnimation(pulseAnimation);
		picture2.startAnimation(pulseAnimation);
		picture3.startAnimation(pulseAnimation);
		picture4.startAnimation(pulseAnimation);
		picture5.startAnimation(pulseAnimation);
		picture6.startAnimation(pulseAnimation);
		picture7.startAnimation(pulseAnimation);
		picture8.startAnimation(pulseAnimation);
		picture9.startAnimation(pulseAnimation);
		picture10.startAnimation(pulseAnimation);
		picture11.startAnimation(pulseAnimation);
		picture12.startAnimation(pulseAnimation);
		picture13.startAnimation(pulseAnimation);
		picture14.startAnimation(pulseAnimation);
		picture15.startAnimation(pulseAnimation);
		picture16.startAnimation(pulseAnimation);
		picture17.startAnimation(pulseAnimation);
		picture18.startAnimation(pulseAnimation);
		picture19.startAnimation(pulseAnimation);
		picture20.startAnimation(pulseAnimation);
		picture21.startAnimation(pulseAnimation);
		picture22.startAnimation(pulseAnimation);
		picture23.startAnimation(pulseAnimation);
		picture24.startAnimation(pulseAnimation);
		picture25.startAnimation(pulseAnimation);

		switch (selectedViewId) {
			case R.id.picture1:
				picture1.clearAnimation();
				picture1.startAnimation(blinkAnimation);
				break;
			case R.id.picture2:
				picture2.clearAnimation();
				picture2.startAnimation(blinkAnimation);
				break;
			case R.id.picture3:
				picture3.clearAnimation();
				picture3.startAnimation(blinkAnimation);
				break;
			case R.id.picture4:
				picture4.clearAnimation();
				picture4.startAnimation(blinkAnimation);
				break;
			case R.id.picture5:
				picture5.clearAnimation();
				picture5.startAnimation(blinkAnimation);
				break;
			case R.id.picture6:
				picture6.clearAnimation();
				picture6.startAnimation(blinkAnimation);
				break;
			case R.id.picture7:
				picture7.clearAnimation();
				picture7.startAnimation(blinkAnimation);
				break;
			case R.id.picture8:
				picture8.clearAnimation();
				picture8.startAnimation(blinkAnimation);
				break;
			case R.id.picture9:
				picture9.clearAnimation();
				picture9.startAnimation(blinkAnimation);
				break;
			case R.id.picture10:
				picture10.clearAnimation();
				picture10.startAnimation(blinkAnimation);
				break;
			case R.id.picture11:
				picture11.clearAnimation();
				picture11.startAnimation(blinkAnimation);
				break;
			case R.id.picture12:
				picture12.clearAnimation();
				picture12.startAnimation(blinkAnimation);
				break;
			case R.id.picture13:
				picture13.clearAnimation();
				picture13.startAnimation(blinkAnimation);
				break;
			case R.id.picture14:
				picture14.clearAnimation();
				picture14.startAnimation(blinkAnimation);
				break;
			case R.id.picture15:
				picture15.clearAnimation();
				picture15.startAnimation(blinkAnimation);
				break;
			case R.id.picture16:
				picture16.clearAnimation();
				picture16.startAnimation(blinkAnimation);
				break;
			case R.id.picture17:
				picture17.clearAnimation();
				picture17.startAnimation(blinkAnimation);
				break;
			case R.id.picture18:
				picture18.clearAnimation();
				picture18.startAnimation(blinkAnimation);
				break;
			case R.id.picture19:
				picture19.clearAnimation();
				picture19.startAnimation(blinkAnimation);
				break;
			case R.id.picture20:
				picture20.clearAnimation();
				picture20.startAnimation(blinkAnimation);
				break;
			case R.id.picture21:
				picture21.clearAnimation();
				picture21.startAnimation(blinkAnimation);
				break;
			case R.id.picture22:
				picture22.clearAnimation();
				picture22.startAnimation(blinkAnimation);
				break;
			case R.id.picture23:
				picture23.clearAnimation();
				picture23.startAnimation(blinkAnimation);
				break;
			case R.id.picture24:
				picture24.clearAnimation();
				picture24.startAnimation(blinkAnimation);
				break;
			case R.id.picture25:
				picture25.clearAnimation();
				picture25.startAnimation(blinkAnimation);
				break;
		}
	}

	public void clearAllAnimations() {
		picture1.clearAnimation();
		picture2.clearAnimation();
		picture3.clearAnimation();
		picture4.clearAnimation();
		picture5.clearAnimation();
		picture6.clearAnimation();
		picture7.clearAnimation();
		picture8.clearAnimation();
		picture9.clearAnimation();
		picture10.clearAnimation();
		picture11.clearAnimation();
		picture12.clearAnimation();
		picture13.clearAnimation();
		picture14.clearAnimation();
		picture15.clearAnimation();
		picture16.clearAnimation();
		picture17.clearAnimation();
		picture18.clearAnimation();
		picture19.clearAnimation();
		picture20.clearAnimation();
		picture21.clearAnimation();
		picture22.clearAnimation();
		picture23.clearAnimation();
		picture24.clearAnimation();
		picture25.clearAnimation();
	}

	public String formatTime(long millis) {
		// Example: 125000 ms gives sec 5, min 2, hours 0, so the result is "2:05". Only seconds
		// get a leading zero, and the hour part appears only when it is above zero.
		long sec      = (millis / 1000) % 60;
		long min      = (millis / (1000 * 60)) % 60;
		long hours    = (millis / (1000 * 60 * 60));
		String seconds = sec  + "";
		String minutes = min  + "";
		String hrs     = hours + "";
		if (sec < 10) seconds = "0" + seconds;
		return (hours > 0 ? hrs + ":" : "") + minutes + ":" + seconds;
	}

	public void resetPlayback() {
		// If repeat-all was on, unchecking it runs updateRepeatAll, which calls this method again.
		// In the inner call both boxes are already unchecked, so the nesting stops there.
		repeatOneCheck.setChecked(false);
		repeatAllCheck.setChecked(false);
		clearAllAnimations();
		playerLayout.setVisibility(View.GONE);
		repeatAllLayout.setVisibility(View.GONE);
		elapsedText.setText("");
		durationText.setText("");
		// After the reset below, isPlaying is false, so a pending progressUpdater run stops
		// reposting.
		progressBar.setProgress(0);
		// Returns the shared player to the idle state; it must be given a source or replaced
		// before it can play again. Any exception is swallowed, such as when no player exists yet.
		try { G.mediaPlayer.reset(); } catch (Exception e) { e.getStackTrace(); }
		playButton.clearAnimation();
	}

	@Override
	public void onBackPressed() {
		onMediaStarted();
		// While the brightness lock is on, back presses are ignored.
		if (brightnessLocked) return;
		// With ads enabled the dialog appears only after the network load completes. Otherwise it
		// opens at once with the fallback ad on a white background with black text.
		if (adEnabled) loadAd();
		else showAdDialog(adFallbackText, adFallbackImage, adFallbackPackage, "#ffffff", "#000000");
	}

	// -------------------------------------------------------------------------
	// Lifecycle
	// -------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, so the orientation and window
		// setup happen first.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		// When G.market is 4, network ads are off and the blank fallbacks make showAdDialog hide
		// its ad area.
		if (G.market == 4) {
			adEnabled           = false;
			adFallbackText      = "";
			adFallbackPackage   = "";
			adFallbackImage     = "";
		}

		// Bound right after the layout is set, because everything below uses these fields.
		bindViews();

		// AdMob banner
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});
		adView = (AdView) findViewById(R.id.adViewBanner);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Removes StrictMode thread checks, so disk or network work on the main thread is not
		// flagged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		// Set before any listener or ad callback that reads instance can run.
		instance = this;
		// Runs before setupToggles attaches the checkbox listeners, so unchecking the boxes here
		// triggers no repeat logic.
		resetPlayback();

		if (G.market == 4 || G.market == 6) {
			titleText.setText("Mr ghooghooli");
			repeatLabel.setText("Repeat all");
		} else {
			titleText.setText("آقای قوقولی");
			repeatLabel.setText("تکرار همه");
		}

		// Loaded before the picture listeners are attached, since clicks and highlightSelected
		// start these animations.
		pulseAnimation = AnimationUtils.loadAnimation(G.appContext, R.anim.pulse);
		fadeAnimation  = AnimationUtils.loadAnimation(G.appContext, R.anim.fade);
		slideAnimation = AnimationUtils.loadAnimation(G.appContext, R.anim.slide);
		blinkAnimation = AnimationUtils.loadAnimation(G.appContext, R.anim.blink);

		setupToggles();

		titleText.setTypeface(G.boldFont);
		repeatLabel.setTypeface(G.boldFont);
		elapsedText.setTypeface(G.boldFont);
		durationText.setTypeface(G.boldFont);

		// Only flips the checkbox. The checkbox listener then updates repeatOneEnabled and the
		// icon.
		repeatOneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(G.clickAnimation);
				if (repeatOneCheck.isChecked()) {
					repeatOneCheck.setChecked(false);
				} else {
					repeatOneCheck.setChecked(true);
				}
			}
		});

		repeatAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read before resetPlayback, because resetPlayback unchecks both
				// boxes. Read afterwards, it would always look off, and every tap would turn
				// repeat-all on.
				final boolean repeatAllWasOn = repeatAllCheck.isChecked();
				resetPlayback();
				if (repeatAllWasOn) {
					repeatAllCheck.setChecked(false);
				} else {
					// Checking the box runs updateRepeatAll, which starts the sequence.
					repeatAllCheck.setChecked(true);
					highlightSelected();
				}
			}
		});

		setupPictureClicks();

		// The picture listener and resetPlayback use whatever G.mediaPlayer holds, so a player on
		// the first sequence track is created before any tap.
		G.mediaPlayer = MediaPlayer.create(this, trackResIds[0]);

		// A plain tap only shows a hint. The lock itself is on long press.
		brightnessButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(G.clickAnimation);
				Toast.makeText(ActivityMain.this, getString(R.string.msg_brightness), Toast.LENGTH_SHORT).show();
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(G.clickAnimation);
				// While playing, the tap stops everything through resetPlayback. Otherwise
				// prepareSelectedTrack restarts the last tapped picture's sound, and the progress
				// bar is re-armed.
				if (G.mediaPlayer.isPlaying()) {
					playButton.setImageResource(R.drawable.ic_play);
					playButton.clearAnimation();
					clearAllAnimations();
					resetPlayback();
				} else {
					playButton.setImageResource(R.drawable.ic_pause);
					prepareSelectedTrack();
					progressBar.setMax(G.mediaPlayer.getDuration());
					progressBar.postDelayed(progressUpdater, 1000L);
				}
			}
		});

		brightnessButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				brightnessButton.setImageResource(R.drawable.ic_locked);
				brightnessLocked = true;
				showBrightnessDialog();
				// Returning false leaves the long press unconsumed, so the tap listener's hint may
				// also appear when the finger lifts.
				return false;
			}
		});

		// INVISIBLE hides the banner but keeps its space in the layout. In every other market the
		// banner animates, the title gets a suffix, and the arrow icon and orange background are
		// set.
		if (G.market == 4) {
			animalsBanner.setVisibility(View.INVISIBLE);
		} else {
			animalsBanner.startAnimation(G.clickAnimation);
			titleText.setText("آقای قوقولی | حیوانات");
			animalsIcon.setImageResource(R.drawable.ic_arrow_right);
			animalsBanner.setBackgroundResource(R.drawable.animals_orange);
		}

		animalsBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (G.market == 4) {
					animalsBanner.setVisibility(View.INVISIBLE);
				} else {
					animalsBanner.startAnimation(G.clickAnimation);
					// Opens the store page of a fixed package through G's helper.
					G.instance.openAppPage("com.farad.entertainment.kids_animal", ActivityMain.this);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets and releases the shared player held in G, which is static and outlives this
		// activity, so audio stops when the activity is destroyed; onCreate builds a new one.
		resetPlayback();
		// Removes any pending progressUpdater run so it cannot touch the player after the release
		// below.
		progressBar.removeCallbacks(progressUpdater);
		G.mediaPlayer.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setupToggles runs again here, so each resume hides the player controls and reloads the
		// "p" pictures, even if a sound is still playing.
		setupToggles();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Application subclass whose onCreate fills static fields that other screens read: the application
 * context, package name, a per-store app code, window manager, inflater, screen size, fonts and
 * animations, and finally a static self reference. The static market code chooses, in each
 * store-related method, which store app, URI scheme and message text are used. openAppPage,
 * openDeveloperPage and rateApp branch on it, mostly check with isPackageInstalled that the needed
 * store app exists, and show a short toast when it does not. Intents started from this application
 * context carry FLAG_ACTIVITY_NEW_TASK, which Android requires outside an activity.
 */
package com.selsato.music.kids_lala;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

//1=Bazaar, 2=Myket 3=IranApps 4=Google Play 5=Charkhoone 6=English
public class G extends MultiDexApplication {

	/**
	 * Defaults to 4. Every store method here and ActivityAboutUs read it, but setMarketCode reads
	 * it only once at startup, so changing it later leaves appCode stale.
	 */
	public static int market = 4;
	/**
	 * It is set only by setMarketCode and stays 0 until onCreate has run.
	 */
	public static int appCode;
	public static String packageName;
	public static LayoutInflater inflater;
	public static WindowManager windowManager;
	public Display display;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * It is assigned last in onCreate, so it is still null during the earlier startup steps.
	 */
	public static G instance;
	public static Context appContext;
	public static Typeface boldFont;
	public static Typeface lightFont;
	public static Typeface lalehFont;
	public static Animation adClickAnimation;
	public static Animation fadeAnimation;
	public static Animation clickAnimation;
	public static MediaPlayer mediaPlayer;

	/**
	 * Returns true for the first of Wi-Fi, mobile or the active network that is connected or
	 * connecting, and false when all three are absent or down. It reads appContext, so it works
	 * only after onCreate.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnectedOrConnecting())
			return true;
		networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.isConnectedOrConnecting())
			return true;
		networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnectedOrConnecting())
			return true;
		return false;
	}
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception maps to false.
	 */
	private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Example: with the default market 4 and this app's own package name, appCode becomes 501.
	 * Market 6 gives 300, and any other package name gives 450. packageName must already be set,
	 * or equals throws.
	 */
	public void setMarketCode(){
		if(packageName.equals("com.selsato.music.kids_lala")){
			if (G.market == 1) appCode = 1;					//بازار
			else if (G.market == 2) appCode = 201;			//مایکت
			else if (G.market == 3) appCode = 300;			//ایران اپس
			else if (G.market == 4) appCode = 501;			//گوگل
			else if (G.market == 5) appCode = 100;			//چارخونه
			else appCode = 300;
		}
		else appCode = 450;
	}

/**
 * The network is checked first; without it, only the connection toast appears. Markets 1 and 4
 * only build the intent and fall through to the shared launch at the end. Markets 2, 3 and 5 start
 * their own intent and return, and any other market returns having done nothing.
 */
public void openAppPage(String appname, Activity activity){
		Uri uri;
		Intent intent;
		String warning;
	Toast toast;
		PackageManager pm  = getPackageManager();
		if(isNetworkAvailable()){
			if(market ==1){		//بازار
				// Market 1 requires its store app even though the URI is https; when the app is
				// missing, a toast is shown and nothing opens.
				if(isPackageInstalled("com.farsitel.bazaar", pm)){
					try {
						uri = Uri.parse("https://cafebazaar.ir/app/" + appname+"/?l=fa");
						intent = new Intent(Intent.ACTION_VIEW, uri);
					}catch (Exception err){
						return;
					}
				}
				else{
					warning = "ابتدا بازار را نصب کنید";
					toast = Toast.makeText(G.this, warning, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			}
			else if (market == 2){		//مایکت
				if(isPackageInstalled("ir.mservices.market", pm)){
					uri = Uri.parse("https://myket.ir/app/" + appname);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return;
				}
				else{
					warning = "ابتدا مایکت را نصب کنید";
					toast = Toast.makeText(G.this, warning, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			}
			else if (market == 3){			//ایران اپس
				// Market 3 skips the install check; a missing handler surfaces as
				// ActivityNotFoundException, which is only logged.
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("ir.tgbs.android.iranapp");
				intent.setData(Uri.parse("iranapps://app/"+appname));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			else if (market == 4){			//Google Play
				try {
					uri = Uri.parse("market://details?id="+appname);
					intent = new Intent(Intent.ACTION_VIEW,	uri);
				}catch (Exception err){
					return;
				}
			}
			else if (market == 5){					//Charkhune
				if(isPackageInstalled("net.jhoobin.jhub.charkhune", pm)){
					try {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("jhoobin://search?q="+appname));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						e.printStackTrace();
						return;
					}
					return;
				}
				else{
					warning = "ابتدا چارخونه را نصب کنید";
					toast = Toast.makeText(G.this, warning, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			}
			else return;

			// This is the shared launch for markets 1 and 4. Any exception from startActivity is
			// swallowed, so a missing handler fails silently.
			try {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}catch (Exception err){
				return;
			}
		}
		else{
			warning = "خطا در اتصال به اینترنت";
			toast = Toast.makeText(appContext, warning, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
	}

	/**
	 * Opens a fixed profile URI only when one specific app package is installed; otherwise it
	 * shows a toast.
	 */
	public void openInstagram(){
		PackageManager pm  = getPackageManager();
		if(isPackageInstalled("com.instagram.android", pm)){
			Uri uri = Uri.parse("https://instagram.com/"+ "sample_user");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		else{
			String warning = "ابتدا اینستاگرام را نصب کنید";
			Toast toast = Toast.makeText(G.this, warning, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Only markets 1 and 2 act here. Each requires its store app, pins the intent with setPackage
	 * so only that app handles it, and shows a toast when the app is absent. Every other market,
	 * including the default 4, returns silently.
	 */
	public void openDeveloperPage(){

		Intent intent;
		String warning;
		Toast toast;
		PackageManager pm  = getPackageManager();

		if(G.market == 1) { //bazaar
			if(isPackageInstalled("com.farsitel.bazaar", pm)){
				intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=sample_developer"));
			intent.setPackage("com.farsitel.bazaar");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent); }
			else{
				warning = "ابتدا بازار را نصب کنید";
				toast = Toast.makeText(G.this, warning, Toast.LENGTH_SHORT);
				toast.show();
			}
		} else if(G.market == 2) {		//مايکت
			if(isPackageInstalled("ir.mservices.market", pm)){
				intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://myket.ir/DeveloperApps.aspx?Packagename=com.farad.entertainment.kids_animal"));
			intent.setPackage("ir.mservices.market");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent); }
			else{
				warning = "ابتدا مایکت را نصب کنید";
				toast = Toast.makeText(G.this, warning, Toast.LENGTH_SHORT);
				toast.show();
			}
		} else return;

	}

	/**
	 * Builds the share header plus a store-specific message. For a market outside 1 to 5, such as
	 * 6, appshare stays empty and empty text is shared. The intent is started through the given
	 * activity inside a chooser titled from share_choose.
	 */
	public void shareApp(Activity activity) {
		String appshare = "";
		if(G.market == 1){		//Bazaar
			appshare = getString(R.string.share_header) + "\n" + getString(R.string.share_message_bazaar);
		}
		else if (G.market == 2){		//Myket
			appshare = getString(R.string.share_header) + "\n" + getString(R.string.share_message_myket);
		}
		else if (G.market == 3){		//IranApps
			appshare = getString(R.string.share_header) + "\n" + getString(R.string.share_message_iranapps);
		}
		else if (G.market == 4){		//Google Play
			appshare = getString(R.string.share_header) + "\n" + getString(R.string.share_message_google);
		}
		else if (G.market == 5){		//Charkhune
			appshare = getString(R.string.share_header) + "\n" + getString(R.string.share_message_charkhune);
		}
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// Each '-' becomes a line break, so "a-b" is sent as two lines.
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, appshare.replace('-','\n'));
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(shareIntent, getString(R.string.share_choose)));
	}
	/**
	 * Uses the same store branching as openAppPage, but identifies this app by its own package
	 * name. Markets 1, 2 and 5 require their store app and show a toast otherwise. Market 3
	 * launches without a check and logs a missing handler. Market 4 tries the market: URI first
	 * and, on ActivityNotFoundException, the store's web details page. Any other market does
	 * nothing.
	 */
	public void rateApp() {
		Intent intent;
		Uri uri;
		String warning;
		String url;
		Toast toast;
		PackageManager pm  = getPackageManager();

		if (market == 1){			//Bazaar
			if(isPackageInstalled("com.farsitel.bazaar", pm)){
				// ACTION_EDIT, pinned to the store package, requests that store's rating screen
				// rather than a plain details view.
				intent = new Intent(Intent.ACTION_EDIT);
				intent.setData(Uri.parse("bazaar://details?id=" + packageName));
				intent.setPackage("com.farsitel.bazaar");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}
			else{
				warning = "ابتدا بازار را نصب کنید";
				toast = Toast.makeText(this, warning, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		else if (market == 2){		//Myket

			if(isPackageInstalled("ir.mservices.market", pm)){
				intent = new Intent();
				url = "myket://comment?id="+packageName;
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}
			else{
				warning = "ابتدا مایکت را نصب کنید";
				toast = Toast.makeText(this, warning, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		else if (market == 3){		//IranApp

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("ir.tgbs.android.iranapp");
			url = "iranapps://app/" + packageName+"?a=comment&r=5";
			intent.setData(Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return;

		}
		else if (market == 4){		//Google

			uri = Uri.parse("market://details?id=" + appContext.getPackageName());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				// setFlags replaces the flags added just above, leaving only
				// FLAG_ACTIVITY_NEW_TASK on the intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// This is reached only after the catch has swapped in the web fallback intent; an
			// exception here propagates to the caller.
			startActivity(intent);
			return;
		}
		else if (market == 5){		//Charkhooneh

			if(isPackageInstalled("net.jhoobin.jhub.charkhune", pm)) {
				try {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("jhoobin://comment?q=" + packageName));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return;
				} catch (Exception err) {
					return;
				}
			}
			else{
				warning = "ابتدا چارخونه را نصب کنید";
				toast = Toast.makeText(this, warning, Toast.LENGTH_SHORT);
				toast.show();
			}

		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Order matters: appContext must exist before the service lookups and animations below,
		// and packageName before setMarketCode compares it.
		appContext = getApplicationContext();
		packageName = getPackageName();
		setMarketCode();

		windowManager = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
		inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		display = windowManager.getDefaultDisplay();
		// Width and height are taken once at startup and are never refreshed, for example after
		// rotation.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		boldFont = Typeface.createFromAsset(getAssets(), "fonts/iranSansBold.ttf");
		lightFont = Typeface.createFromAsset(getAssets(), "fonts/iranSansLight.ttf");
		lalehFont = Typeface.createFromAsset(getAssets(), "fonts/laleh_zar.otf");
		adClickAnimation = AnimationUtils.loadAnimation(appContext, R.anim.slideanimation);
		fadeAnimation = AnimationUtils.loadAnimation(appContext, R.anim.fade_animation);
		clickAnimation = AnimationUtils.loadAnimation(appContext, R.anim.click_animation);

		// Activities reach store and share actions through this reference, which works because
		// Application.onCreate runs before any activity is created.
		G.instance = this;
	}


}

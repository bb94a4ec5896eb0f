/*
 * Shows a fullscreen, portrait, keep-screen-on about screen with a banner ad, a title and links
 * whose visibility and language follow the static market code in G. onCreate finds the views,
 * starts the ads SDK and loads the banner, then sets texts and click handlers. The handlers play
 * G's shared click animation, then either hand off to the G instance for the developer page and
 * sharing or open the privacy policy with a view intent. This relies on G.onCreate having filled
 * G.instance and G.clickAnimation before this activity starts.
 */
package com.selsato.music.kids_lala;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ActivityAboutUs extends AppCompatActivity {

	private AdView adView;
	public Button otherAppsButton;
	public TextView titleView, otherAppsLabel, privacyPolicyView;
	public ImageView shareIcon;
	LinearLayout container;

	public void initViews(){

		otherAppsButton = (Button) findViewById(R.id.otherAppsButton);
		titleView = (TextView) findViewById(R.id.titleView);
		privacyPolicyView = (TextView) findViewById(R.id.privacyPolicyView);
		otherAppsLabel = (TextView) findViewById(R.id.otherAppsLabel);
		shareIcon = (ImageView) findViewById(R.id.shareIcon);
		container = (LinearLayout) findViewById(R.id.container);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature and window flags are set before setContentView, because requesting a
		// window feature after content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_about_us);

		// This must follow setContentView, since findViewById finds nothing before the layout is
		// inflated.
		initViews();

		 //initialize mobile ads
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});

		adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// This text is replaced in both branches below, so only the header variant remains
		// visible.
		titleView.setText(getString(R.string.app_name) +" "+ 23 +"\nترانه شاد ");

		// Trace: market 4 hides the button, then re-shows the share icon and uses the English
		// texts. Market 6 hides both and uses English. Markets 1 and 2 keep both visible with the
		// other texts, and 3 and 5 hide both with the other texts.
		if(G.market > 2){
			otherAppsButton.setVisibility(View.GONE);
			shareIcon.setVisibility(View.INVISIBLE);
		}
		if(G.market == 4){
			shareIcon.setVisibility(View.VISIBLE);
		}

		if(G.market == 4 || G.market == 6){
			otherAppsLabel.setText(R.string.our_other_apps_text_english);
			otherAppsButton.setText("Other apps");
			titleView.setText(getString(R.string.app_name) +" "+ 23 +"\n " + getString(R.string.about_us_header));
		}
		else{
			otherAppsLabel.setText(R.string.our_other_apps_text);
			otherAppsButton.setText("دیگر برنامه ها");
			titleView.setText(getString(R.string.app_name) +" "+ 23 +"\n " + getString(R.string.about_us_header));
		}

		otherAppsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(G.clickAnimation);
				// G.instance is the application object stored in G.onCreate; openDeveloperPage
				// acts only for markets 1 and 2.
				G.instance.openDeveloperPage();
			}
		});
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(G.clickAnimation);
				G.instance.shareApp(ActivityAboutUs.this);
			}
		});
		privacyPolicyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(G.clickAnimation);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/p/privacy-policy.html"));
				startActivity(intent);
			}
		});
	}
}

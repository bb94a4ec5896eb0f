package com.selsato.music.kids_lala;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The application Robolectric creates in place of G: it first does the host's part that a device
 * does (Picasso's content provider, media info for the raw sounds), then G's own start.
 */
public class TestG extends G {

	public static final int TRACK_MS = 3000;

	@Override
	public void onCreate() {
		Robolectric.setupContentProvider(PicassoProvider.class, "com.selsato.music.kids_lala.com.squareup.picasso");
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		super.onCreate();
	}
}

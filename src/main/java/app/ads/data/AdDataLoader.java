/*
 * Fetches a JSON array for an ad unit and passes it to a listener as a string, with optional
 * caching in the "AD" shared preferences alongside a timestamp. Callers set it up through chained
 * setters and then call load(). load() serves cached text while it is younger than the cache
 * duration and otherwise requests fresh data through AdManager. A successful fetch stores the text
 * and its time when caching is on, and failures reach the listener as onError(-1).
 */
package app.ads.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selsato.music.kids_lala.G;

import errors.RequestError;
import listener.JsonArrayListener;
import network.AdManager;

import org.json.JSONArray;

public class AdDataLoader
{

	public String endpoint;
	private DataListener listener;
	private int limit;
	private int maxCount;
	private boolean cacheEnabled;
	private String adUnitId;
	/**
	 * Compared with the cache age in milliseconds; at the default of zero, any entry older than a
	 * millisecond counts as stale.
	 */
	private long cacheDurationSeconds;
	/**
	 * Text of the latest remote response, set before the listener is called.
	 */
	String lastResponse;

	public SharedPreferences prefs;

	// Load from cache; returns null when the cache is too old
	private String readCache()
	{
		prefs = G.appContext.getSharedPreferences("AD", Context.MODE_PRIVATE);

		// WHEN defaults to 0, so with no stored time the age is the whole current epoch time and
		// the entry is stale.
		long expiration = prefs.getLong("WHEN", 0);
		long now = System.currentTimeMillis();
		// Example: with a duration of 60 s and an entry written 90 s ago, 90000 > 60000, so the
		// cache is stale.
		long timeDiff = now - expiration;

		Log.i("AD_LOADER", "Time Remaining : " + (timeDiff / 1000));

		// Cache too old
		if (timeDiff > (cacheDurationSeconds * 1000))
		{
			Log.i("AD_LOADER", "NEW DATA READ");
			// Resets the entry to now with DATA null, so a read inside the duration still gets
			// null and leads to a remote fetch.
			writeCache(now, null);
			return null;
		}

		String data = prefs.getString("DATA", null);

		Log.i("AD_LOADER", "Read From Prefs");

		return data;
	}

	// Write cache
	private void writeCache(long time, String data)
	{
		Log.i("AD_LOADER", "Save To Prefs");

		prefs = G.appContext.getSharedPreferences("AD", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("DATA", data);
		editor.putLong("WHEN", time);
		// commit() writes synchronously, so the next readCache sees these values.
		editor.commit();
	}

	// =========================
	// BUILDER METHODS
	// =========================

	public AdDataLoader setCacheDurationSeconds(long seconds)
	{
		this.cacheDurationSeconds = seconds;
		return this;
	}

	public AdDataLoader setLimit(int limit)
	{
		this.limit = limit;
		return this;
	}

	public AdDataLoader setCacheEnabled(boolean enabled)
	{
		this.cacheEnabled = enabled;
		return this;
	}

	public AdDataLoader setEndpoint(String endpoint)
	{
		this.endpoint = endpoint;
		return this;
	}

	public AdDataLoader setListener(DataListener listener)
	{
		this.listener = listener;
		return this;
	}

	// =========================
	// LOAD DATA
	// =========================
	public void load()
	{
		String data = null;

		if (cacheEnabled)
		{
			data = readCache();
		}

		// Null covers disabled caching, a stale entry and a missing DATA entry, and every one of
		// these goes to the network.
		if (data == null)
		{
			fetchRemote();
		}
		else
		{
			// Without a listener, the cached text is read and then dropped.
			if (listener != null)
				listener.onData(data);
		}
	}

	public void fetchRemote()
	{
		// The endpoint is used as the parameter name and the app code as its value, on a request
		// for this ad unit id.
		AdManager.newRequest(adUnitId)
		 .addParam(endpoint, String.valueOf(G.appCode))
		 .setTag("AD_LOADER")
		 .build()
		 .fetchJsonArray(new JsonArrayListener()
		{
			@Override
			public void onError(RequestError error)
			{
				if (AdDataLoader.this.listener != null) AdDataLoader.this.listener.onError(-1);
			}

			@Override
			public void onResponse(JSONArray data)
			{
				// String.valueOf turns a null array into the text "null" instead of null.
				AdDataLoader.this.lastResponse = String.valueOf(data);

				// Stores the response time, which restarts the cache age.
				if (cacheEnabled) AdDataLoader.this.writeCache(System.currentTimeMillis(), lastResponse);

				if (AdDataLoader.this.listener != null)
					AdDataLoader.this.listener.onData(AdDataLoader.this.lastResponse);
			}
		 });
	}

	// =========================
	// EXTRA BUILDERS
	// =========================
	public AdDataLoader setMaxCount(int max)
	{
		this.maxCount = max;
		return this;
	}

	public AdDataLoader setAdUnitId(String id)
	{
		this.adUnitId = id;
		return this;
	}

	// =========================
	// LISTENER
	// =========================
	public interface DataListener
	{
		void onData(String json);

		/**
		 * fetchRemote reports every request error with the code -1.
		 */
		void onError(int code);
	}

}

/*
 * Runs AdDataLoader against a local HTTP server fed from a sample folder, reached by pointing the
 * JVM's http proxy properties at the server's port so the fixed ad URL is answered locally. The
 * listener fires on another thread, so each load puts its result, the JSON text or the error code,
 * in a queue the test polls. The cache is read from the AD shared preferences under DATA and WHEN.
 */
package app.ads.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.selsato.music.kids_lala.G;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import adservice.AdService;

/** AdDataLoader's cache and fetch, through AdManager and the ad service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdDataLoaderTest {

	/**
	 * With the proxy properties set in serve, requests to this host arrive at the local server,
	 * which records their path and query.
	 */
	private static final String URL = "http://www.appteam.example/developer/adService.php?action=_readAd";

	private AdService service;
	/**
	 * Capacity 4; each load adds one result.
	 */
	private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);

	private void serve(Path folder) throws Exception {
		// Port 0 lets the server take a free port, read back through port() for the proxy setting.
		service = new AdService(0, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
	}

	@Before
	public void start() throws Exception {
		serve(Paths.get("stubs/services/adservice/sample"));
	}

	@After
	public void stop() {
		service.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private Object load(boolean cache) throws InterruptedException {
		// 604800 s is 7 × 24 × 3600, seven days.
		new AdDataLoader().setAdUnitId(URL).setEndpoint("params_ID").setCacheEnabled(cache).setCacheDurationSeconds(604800)
				.setListener(new AdDataLoader.DataListener() {
					@Override public void onData(String json) { results.add(json); }
					@Override public void onError(int code) { results.add(code); }
				}).load();
		// poll gives null after 10 s, so a listener that never fires shows up as a null result
		// instead of a hang.
		return results.poll(10, TimeUnit.SECONDS);
	}

	private SharedPreferences prefs() {
		return G.appContext.getSharedPreferences("AD", 0);
	}

	@Test
	public void withTheCacheOffEveryLoadAsksAndNothingIsStored() throws Exception {
		String first = (String) load(false);
		assertTrue(first.contains("\"imageAdVersion\":2"));
		assertEquals(first, load(false));
		// Both loads reached the server and no WHEN was written, so with the cache off nothing is
		// read or stored.
		assertEquals(2, service.requests.size());
		assertFalse(prefs().contains("WHEN"));
	}

	@Test
	public void aStaleEntryIsWrittenAsNullAndErrorsReachTheListenerAsMinusOne() throws Exception {
		// WHEN = 1 ms after the epoch makes the entry far older than seven days, so the loader
		// must fetch again.
		prefs().edit().putString("DATA", "[{\"text\":\"old\"}]").putLong("WHEN", 1).commit();
		service.stop();
		long before = System.currentTimeMillis();
		// The fetch fails with the server stopped; the listener gets -1, DATA is cleared and WHEN
		// is stamped with the current time.
		assertEquals(-1, load(true));
		assertNull(prefs().getString("DATA", null));
		assertTrue(prefs().getLong("WHEN", 0) >= before);

		Path folder = Files.createTempDirectory("ad");
		// An object where an array is expected is also a failure; though WHEN was just stamped,
		// the null DATA does not answer from the cache, so exactly one request reaches the new
		// server.
		Files.write(folder.resolve("ad.json"), "{\"text\":\"not an array\"}".getBytes());
		serve(folder);
		assertEquals(-1, load(true));
		assertEquals(1, service.requests.size());
	}
}

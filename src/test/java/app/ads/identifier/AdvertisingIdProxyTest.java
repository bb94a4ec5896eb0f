/*
 * Drives AdvertisingIdProxy against an in-process AdvertisingIdService binder, so each proxy call
 * travels through the service's transact and its reply parcel. One test reads the id and the
 * limit-tracking flag and sets the flag, checking both what the proxy returns and the service's
 * own field; the other has the service write an exception into its reply and checks that each of
 * the three calls rethrows it.
 */
package app.ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advertising-ID client over the service's binder (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {

	private final AdvertisingIdService service = new AdvertisingIdService();
	/**
	 * The service object itself is the proxy's binder, which asBinder hands back.
	 */
	private final AdvertisingIdProxy proxy = new AdvertisingIdProxy(service);

	@Test
	public void readsTheIdAndTheLimitFlagAndSetsTheFlag() throws Exception {
		assertEquals(service.id, proxy.getAdvertisingId());
		assertFalse(proxy.isLimitAdTrackingEnabled());
		// The returned boolean matches the new value in both directions: true after setting true,
		// false after setting false.
		assertTrue(proxy.setLimitAdTrackingEnabled(true));
		assertTrue(service.limitAdTracking);
		assertTrue(proxy.isLimitAdTrackingEnabled());
		assertFalse(proxy.setLimitAdTrackingEnabled(false));
		assertFalse(service.limitAdTracking);
		assertEquals(service, proxy.asBinder());
	}

	@Test
	public void anExceptionWrittenByTheServiceReachesTheCaller() {
		service.failure = new IllegalStateException("service unavailable");
		// The service's message survives the parcel, so the caller sees the service's exception
		// type and text rather than a generic failure.
		IllegalStateException thrown = assertThrows(IllegalStateException.class, proxy::getAdvertisingId);
		assertEquals("service unavailable", thrown.getMessage());
		assertThrows(IllegalStateException.class, proxy::isLimitAdTrackingEnabled);
		assertThrows(IllegalStateException.class, () -> proxy.setLimitAdTrackingEnabled(true));
	}
}

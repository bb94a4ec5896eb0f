/*
 * Exercises classes the app carries beside its libraries, each through the calls its library
 * makes, under Robolectric's application context. It checks that an ad load task passes its
 * arguments to the load it starts and that a second run on another thread starts none and records
 * an error, that a close helper rethrows or attaches a close failure, that a cursor adapter
 * inflates rows and drop-downs from its layout, that a Gson converter factory serves Retrofit a
 * generic type, and that the coroutine handler lookup finds c4.b_2.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.d00;
import com.google.android.gms.internal.ads.k70;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.ads.AdLoadCallback;
import app.ads.AdLoadTask;
import app.io.IoUtils;
import app.ui.CursorAdapterImpl;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImplKt;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** The parts the app carries for its libraries, used as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void adLoadTaskStartsOneLoadAndReportsARefusal() throws Exception {
		AdRequest request = new AdRequest.Builder().build();
		AdLoadCallback callback = new AdLoadCallback() {};
		// run() is called directly on the test thread, so the load it starts is already in
		// d00.lastLoad when the next line reads it.
		new AdLoadTask(context, "unit-1", request, callback).run();
		d00 load = d00.lastLoad;
		assertSame(context, load.context);
		assertEquals("unit-1", load.adUnitId);
		// The load receives request.a(), not the AdRequest itself, so that is the object compared.
		assertSame(request.a(), load.request);
		assertSame(callback, load.callback);

		// The same arguments on a fresh thread must start no load: lastLoad stays the first one,
		// and an IllegalStateException is recorded with the load's source name; join makes the
		// thread finish before these checks.
		Thread other = new Thread(new AdLoadTask(context, "unit-2", request, callback));
		other.start();
		other.join();
		assertSame(load, d00.lastLoad);
		assertTrue(k70.c(context).lastError instanceof IllegalStateException);
		assertEquals("InterstitialAd.load", k70.c(context).lastSource);
	}

	@Test
	public void closeWithSuppressedPropagatesOrAttachesTheCloseFailure() throws Exception {
		IOException closeFailure = new IOException("close");
		Closeable failing = () -> { throw closeFailure; };
		// With no pending exception the close failure is rethrown as the very same object.
		assertSame(closeFailure, assertThrows(IOException.class, () -> IoUtils.closeWithSuppressed(failing, null)));

		Exception pending = new Exception("pending");
		// With a pending exception the close failure is attached to it as suppressed and nothing
		// is thrown.
		IoUtils.closeWithSuppressed(failing, pending);
		assertArrayEquals(new Throwable[] {closeFailure}, pending.getSuppressed());

		// A null closeable throws nothing.
		IoUtils.closeWithSuppressed(null, pending);
	}

	@Test
	public void cursorAdapterInflatesRowsAndDropDownsFromItsLayout() {
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
		cursor.addRow(new Object[] {1, "cat"});
		cursor.addRow(new Object[] {2, "dog"});
		// A platform layout holding one TextView, and a bindView that writes the second column,
		// make each view's text show which row was bound.
		CursorAdapterImpl adapter = new CursorAdapterImpl(context, android.R.layout.simple_list_item_1, cursor, false) {
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				((TextView) view).setText(cursor.getString(1));
			}
		};
		FrameLayout parent = new FrameLayout(context);
		// Position 1 moves the cursor to the second row, dog; a null convertView forces a fresh
		// inflation.
		TextView row = (TextView) adapter.getView(1, null, parent);
		assertEquals("dog", row.getText().toString());
		assertEquals(android.R.id.text1, row.getId());
		// The parent only supplies layout params; the inflated row is not attached to it.
		assertNull(row.getParent());
		// The drop-down is inflated from the same layout here, so it carries the same id.
		TextView dropDown = (TextView) adapter.getDropDownView(0, null, parent);
		assertEquals("cat", dropDown.getText().toString());
		assertEquals(android.R.id.text1, dropDown.getId());
	}

	@Test
	public void gsonConverterTurnsABodyIntoTheAskedType() throws Exception {
		// c1.a_2 is registered as Retrofit's converter factory, so responseBodyConverter asks it
		// for a converter for the given type.
		Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/").addConverterFactory(new c1.a_2(new Gson())).build();
		// The anonymous TypeToken keeps the full generic type, so Gson builds Integers in the list
		// rather than the Doubles it uses for untyped numbers.
		Type type = new TypeToken<Map<String, List<Integer>>>() {}.getType();
		Converter<ResponseBody, Map<String, List<Integer>>> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
		Map<String, List<Integer>> value = converter.convert(ResponseBody.create("{\"tracks\": [1, 2, 25]}", MediaType.get("application/json")));
		assertEquals(Arrays.asList(1, 2, 25), value.get("tracks"));
	}

	@Test
	public void coroutinesFindThePreHandlerAsAnExceptionHandlerService() {
		// Only one instance of c4.b_2 among the handlers found is needed to pass.
		assertTrue(CoroutineExceptionHandlerImplKt.getPlatformExceptionHandlers().stream().anyMatch(h -> h instanceof c4.b_2));
	}
}

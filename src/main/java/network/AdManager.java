/*
 * Builds a GET request from a base URL, query parameters and an optional tag, then runs it
 * asynchronously on one shared OkHttp client and hands the listener a parsed JSONArray or a
 * RequestError. newRequest returns a Builder, and build turns its URL into an immutable Request,
 * so one AdManager can be fetched again with the same request.
 */
package network;

import java.io.IOException;

import errors.RequestError;
import listener.JsonArrayListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * HTTP GET requests through OkHttp. The listener is called on OkHttp's thread.
 */
public class AdManager
{
	/**
	 * Static, so every instance shares one client and with it one connection pool and dispatcher.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	private final Request request;

	private AdManager(Request request)
	{
		this.request = request;
	}

	public static Builder newRequest(String url)
	{
		return new Builder(url);
	}

	public void fetchJsonArray(final JsonArrayListener listener)
	{
		client.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				listener.onError(new RequestError("No answer from " + request.url(), e));
			}

			@Override
			public void onResponse(Call call, Response response)
			{
				JSONArray array;
				try
				{
					// A non-2xx status becomes an IOException so it takes the same error path as
					// an unreadable body or bad JSON.
					if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
					array = new JSONArray(response.body().string());
				}
				catch (IOException | JSONException e)
				{
					listener.onError(new RequestError("Bad answer from " + request.url(), e));
					return;
				}
				finally
				{
					// Runs on both paths, including after the return in the catch, so the response
					// is released even when the status or the JSON fails.
					response.close();
				}
				// Sits after the finally so the array is delivered only once the response is
				// closed, and outside the try so an exception thrown by the listener is not
				// reported as a RequestError.
				listener.onResponse(array);
			}
		});
	}

	public static class Builder
	{
		private final HttpUrl.Builder url;
		private Object tag;

		Builder(String url)
		{
			// HttpUrl.get throws IllegalArgumentException on a malformed URL, so a bad base fails
			// at newRequest rather than at fetch time.
			this.url = HttpUrl.get(url).newBuilder();
		}

		public Builder addParam(String name, String value)
		{
			// The value is percent-encoded and appended; adding the same name twice gives two
			// parameters.
			url.addQueryParameter(name, value);
			return this;
		}

		public Builder setTag(Object tag)
		{
			this.tag = tag;
			return this;
		}

		public AdManager build()
		{
			return new AdManager(new Request.Builder().url(url.build()).tag(tag).build());
		}
	}
}

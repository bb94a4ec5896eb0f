package listener;

import org.json.JSONArray;

import errors.RequestError;

/**
 * Receives the outcome of AdManager.fetchJsonArray: the parsed array, or the error that stopped it.
 */
public interface JsonArrayListener
{
	void onResponse(JSONArray response);

	void onError(RequestError error);
}

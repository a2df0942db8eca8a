/*
 * Builds query URLs for one remote service from a fixed base address and request key, fetches each
 * response through RequestTask, and passes the JSON text to JsonHelper to fill the shared
 * ArtikelDatabase. Methods that refresh a table clear it only after a non-null response arrives,
 * so a failed request keeps the old rows. The database opened in the constructor stays open until
 * closeDb is called.
 */
package de.talvifen.service;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.database.SQLException;

import de.talvifen.data.JsonHelper;
import de.talvifen.data.db.ArtikelDatabase;

import org.json.JSONException;

public class DataRequester {

	private String requestkey = "YOUR_REQUEST_KEY";
	private String serverURL = "http://203.0.113.10/service/?";
	private ArtikelDatabase db;
	private Context context;

	public DataRequester(Context context) {
		this.db = new ArtikelDatabase(context);
		this.context = context;
	}

	public void closeDb() {
		db.close();
	}

	/**
	 * Returns false when JsonHelper rejects the response with an SQL or JSON error; the response
	 * reaches the parser without a null check.
	 */
	public boolean getAdressForLatLong(String lat, String longitud) {
		boolean success = true;
		RequestTask asyncRequest = new RequestTask();
		String request = serverURL + "controller=Norma_Location"
				+ "&action=getLocationStringForLatLong" + "&lat=" + lat
				+ "&long=" + longitud + "&key=" + requestkey;

		// doInBackground is called as a plain method, not through execute, so the request runs on
		// the calling thread.
		String response = asyncRequest.doInBackground(request);

		try {
			JsonHelper.parseAdress(response, db);
		} catch (SQLException e) {
			e.printStackTrace();
			success = false;
		} catch (JSONException e) {
			success = false;
		}
		return success;
	}

	public String getStoresForLatLong(String lat, String longitud) {
		RequestTask asyncRequest = new RequestTask();
		String request = serverURL + "controller=Norma_Location"
				+ "&action=getLocationsForLatLong" + "&lat=" + lat + "&long="
				+ longitud + "&key=" + requestkey;

		String response = asyncRequest.doInBackground(request);

		// The raw response is saved under "stores" before any parsing, even when it is null.
		Editor editor = context.getSharedPreferences("preferences",
				Context.MODE_PRIVATE).edit();
		editor.putString("stores", response);
		editor.commit();

		String storeNumber = null;

		if (response != null) {
			// Parsing errors are swallowed after the old stores are deleted, which can leave the
			// table empty or partly filled while null is returned.
			db.deleteStores();
			try {
				JsonHelper.parseStores(response, db);
				storeNumber = JsonHelper.parseFirstStore(response);
			} catch (Exception e) {
			}
		}
		return storeNumber;
	}

	public String getStores(String searchString) {

		RequestTask asyncRequest = new RequestTask();
		// The search text is appended as is, so callers must pass it already URL-encoded or
		// characters such as '&' or spaces change the query.
		String request = serverURL + "controller=Norma_Location"
				+ "&action=geocode" + "&search=" + searchString + "&key="
				+ requestkey;

		String response = asyncRequest.doInBackground(request);
		return response;
	}

	/**
	 * Returns the count reported by parseBargains, or 0 if the JSON cannot be parsed.
	 */
	public int getNextBargains(String storeID) {
		int changed = 0;
		RequestTask asyncRequest = new RequestTask();
		String request = serverURL + "controller=Norma_Bargain"
				+ "&action=listNextBargains" + "&storeId=" + storeID + "&key="
				+ requestkey;

		String response = asyncRequest.doInBackground(request);

		try {
			changed = JsonHelper.parseBargains(response, db);
		} catch (JSONException e) {
		}

		return changed;
	}

	public String getNextBargainDates() throws JSONException {

		RequestTask asyncRequest = new RequestTask();
		String request = serverURL + "controller=Norma_Bargain"
				+ "&action=getNextBargainDates" + "&key=" + requestkey;

		String response = asyncRequest.doInBackground(request);

		if (response != null) {
			// A JSONException thrown after this delete reaches the caller with the dates table
			// already cleared.
			db.deleteNextBargainDates();
			JsonHelper.parseNextBargainDates(response, db);
		}

		return response;
	}

	public String getAssortmentCount(String store) {
		RequestTask asyncRequest = new RequestTask();
		String request = serverURL + "controller=Norma_Bargain"
				+ "&action=getAssortmentCount" + "&storeId=" + store + "&key="
				+ requestkey;

		String response = asyncRequest.doInBackground(request);
		return response;
	}

	public int getAssortment(String store, String page, String rows)
			throws Exception {
		RequestTask asyncRequest = new RequestTask();
		String request = serverURL + "controller=Norma_Bargain"
				+ "&action=getAssortment" + "&storeId=" + store + "&page="
				+ page + "&itemsPerPage=" + rows + "&key=" + requestkey;

		String response = asyncRequest.doInBackground(request);

		// Any exception from parseAssortment, including one on a null response, propagates to the
		// caller.
		return JsonHelper.parseAssortment(response, db);
	}

	public String getAssortmentCategories(String store) throws JSONException {
		RequestTask asyncRequest = new RequestTask();
		String request = serverURL + "controller=Norma_Bargain"
				+ "&action=getAssortmentCategories" + "&storeId=" + store
				+ "&key=" + requestkey;

		String response = asyncRequest.doInBackground(request);

		if (request != null && response != null) {
			// Categories are replaced only when a response arrived; a parse failure propagates
			// with the table already emptied.
			db.deleteAssortmentCat();
			JsonHelper.parseCategories(response, db);
		}
		return response;
	}
}

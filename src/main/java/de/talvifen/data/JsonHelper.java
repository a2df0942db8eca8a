/*
 * Parses JSON server responses and writes the records into ArtikelDatabase. Each parser expects a
 * top-level JSON object. Products, stores, search results, categories and bargain dates come from
 * a "data" array, while bargains come from a "data" object keyed by group. Where inserts run
 * inside beginTransaction and a finally block, endTransaction is still called when a required key
 * is missing and getString throws. Parsers return an insert count, the first store id, or nothing.
 */
package de.talvifen.data;

import de.talvifen.data.db.ArtikelDatabase;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHelper {

	public JsonHelper() {

	}

	/**
	 * Inserts one product for each element of data and returns how many were inserted. All nine
	 * fields are required, so a missing one throws, stops the loop, and the exception propagates
	 * after the finally ends the transaction.
	 */
	public static int parseAssortment(final String jString,
			final ArtikelDatabase database) throws Exception 
	{
		int count = 0;
		
		final JSONObject jObject = new JSONObject(jString);

		final JSONArray dataArray = jObject.getJSONArray("data");

		String id;
		String title;
		String desc;
		String pricetext;
		String price;
		String imageurl;
		String category;
		String detailimageurl;
		String detailimage2url;
		database.beginTransaction();
		try {
			for (int i = 0; i < dataArray.length(); i++) {
				final JSONObject dataObject = dataArray.getJSONObject(i);
				id = dataObject.getString("id");
				title = dataObject.getString("title");
				desc = dataObject.getString("description");
				pricetext = dataObject.getString("pricetext");
				price = dataObject.getString("price");
				imageurl = dataObject.getString("imageurl");
				category = dataObject.getString("category");
				detailimageurl = dataObject.getString("detailimageurl");
				detailimage2url = dataObject.getString("detailimage2url");
				database.insertProduct(id, title, desc, pricetext, price, imageurl,
						category, detailimageurl, detailimage2url);
				count++;
			}
		} finally {
			database.endTransaction();
		}
		return count;
	}

	/**
	 * Inserts every store in data and returns the CustomerLocationID of element 0. An empty array
	 * leaves the initial value unchanged.
	 */
	public static String parseStores(final String jString,
			final ArtikelDatabase database) throws Exception {

		String firstID = "";
		final JSONTokener token = new JSONTokener(jString);
		// The cast expects the response to begin with an object. An array or a bare value throws
		// ClassCastException.
		final JSONObject jObj = (JSONObject) token.nextValue();
		final JSONArray dataArray = jObj.getJSONArray("data");

		String map24id; // 1
		String customerID; // 2
		String longitude; // 3
		String latitude; // 4
		String distance; // 5
		String name1; // 6
		String street; // 7
		String zipcode; // 8
		String city; // 9
		String country;// 10
		String description;// 11
		String logoURL; // 12

		JSONObject dataObject;

		JSONObject coordinates;
		database.beginTransaction();
		try {
			for (int i = 0; i < dataArray.length(); i++) {
				dataObject = dataArray.getJSONObject(i);

				map24id = dataObject.getString("Map24LocationID"); // 1
				customerID = dataObject.getString("CustomerLocationID"); // 2
				coordinates = dataObject.getJSONObject("Coordinate");
				longitude = coordinates.getString("Longitude");
				latitude = coordinates.getString("Latitude");
				// Distance is optional and becomes an empty string when absent. Name1 falls back
				// to a fixed default name. The remaining fields and the Coordinate object are
				// required.
				distance = dataObject.optString("Distance");
				name1 = dataObject.optString("Name1", "NORMA-Filiale"); // 6
				street = dataObject.getString("Street"); // 7
				zipcode = dataObject.getString("ZIP"); // 8
				city = dataObject.getString("City"); // 9
				country = dataObject.getString("Country");// 10
				description = dataObject.getString("Description"); // 11
				logoURL = dataObject.getString("LogoURL"); // 12

				// Latitude is passed before longitude, the reverse of the order in which they were
				// read.
				database.insertStore(map24id, customerID, latitude, longitude,
						distance, name1, street, zipcode, city, country,
						description, logoURL);
				// Only element 0's id is kept. Later stores are inserted but not returned.
				if (i == 0) {
					firstID = customerID;
				}
			}
		} finally {
			database.endTransaction();
		}

		return firstID;
	}

	/**
	 * Reads only element 0 of data and writes nothing to the database. An empty array makes
	 * getJSONObject throw JSONException.
	 */
	public static String parseFirstStore(final String jString)
			throws JSONException {

		String firstID = "";
		final JSONTokener token = new JSONTokener(jString);
		final JSONObject jObj = (JSONObject) token.nextValue();
		final JSONArray dataArray = jObj.getJSONArray("data");

		String customerID;

		JSONObject dataObject;

		for (int i = 0; i < 1; i++) {
			dataObject = dataArray.getJSONObject(i);

			customerID = dataObject.getString("CustomerLocationID");

			if (i == 0) {
				firstID = customerID;
			}
		}
		return firstID;
	}

	public static String parseAdress(String response, final ArtikelDatabase sDatabase) 
			throws JSONException {
		return "";
		
	}

	/**
	 * Stores each search result that passes the country check and returns how many were stored.
	 * The top-level and property fields default to empty strings, so a missing ctry gives "" and
	 * the result is skipped. A missing properties object throws.
	 */
	public static int parseLocation(String response, final ArtikelDatabase database) throws JSONException {
		String lat;
		String lon;
		String quality;
		String street;
		String zipcode;
		String city;
		String cty;
		String sta;
		String ctry;
		JSONObject properties;

		JSONObject dataObject;
		int count = 0;
		final JSONTokener token = new JSONTokener(response);
		final JSONObject jObj = (JSONObject) token.nextValue();
		final JSONArray dataArray = jObj.getJSONArray("data");
		database.beginTransaction();
		try {
			for (int i = 0; i < dataArray.length(); i++) {
				dataObject = dataArray.getJSONObject(i);
				lat = dataObject.optString("latitude"); // 1
				lon = dataObject.optString("longitude"); // 2
				quality = dataObject.optString("quality"); // 3
				properties = dataObject.getJSONObject("properties");
				street = properties.optString("street");
				city = properties.optString("city");
				zipcode = properties.optString("zip");
				cty = properties.optString("cty");
				sta = properties.optString("sta");
				ctry = properties.optString("ctry");
				// only German results are stored
				if (ctry.equalsIgnoreCase("DE")) {
				database.insertSearchResult(lat, lon, quality, street, zipcode, city, cty, sta, ctry);
				count++;
				}

			}
		} finally {
			database.endTransaction();
		}
		return count;
	}

	/**
	 * Inserts one category per element. No transaction is opened here, so each insert runs on its
	 * own.
	 */
	public static void parseCategories(final String jString,
			final ArtikelDatabase database) throws JSONException {
		final JSONObject jObject = new JSONObject(jString);

		final JSONArray dataArray = jObject.getJSONArray("data");

		String category;

		for (int i = 0; i < dataArray.length(); i++) {
			final JSONObject dataObject = dataArray.getJSONObject(i);
			category = dataObject.getString("category");
			
			database.insertCategory(category);
		}

	}
	
	/**
	 * Returns the top-level integer "count". getInt also accepts a numeric string and throws
	 * JSONException when the field is missing.
	 */
	public static int parseAssortmentCount(String response) throws JSONException{
	final JSONTokener token = new JSONTokener(response);
	final JSONObject jObj = (JSONObject) token.nextValue();
	int count = jObj.getInt("count");
	return count;
	}

	/**
	 * Here data is an array of plain strings, and each string is stored as one bargain date.
	 */
	public static void parseNextBargainDates(String response,
			final ArtikelDatabase database) throws JSONException {
		final JSONTokener token = new JSONTokener(response);
		final JSONObject jObj = (JSONObject) token.nextValue();
		final JSONArray dataArray = jObj.getJSONArray("data");
		database.beginTransaction();
		for (int i = 0; i < dataArray.length(); i++) {
			database.insertBargainDate(dataArray.getString(i));
		}
		database.endTransaction();
	}

	/**
	 * Here data is an object whose keys each map to an array of bargains. Every bargain is
	 * inserted under its key, and a category row is added at each change of category within that
	 * key. Returns the total number of bargains across all keys. Each key has its own transaction,
	 * so an exception ends only the current key's transaction before it propagates.
	 */
	public static int parseBargains(String jString,
			final ArtikelDatabase database) throws JSONException {
		final JSONTokener token = new JSONTokener(jString);
		final JSONObject jObject = (JSONObject) token.nextValue();

		final JSONObject dataObject = jObject.getJSONObject("data");
		Iterator<String> keysIt = dataObject.keys();
		String key;
		String id;
		String title;
		String desc;
		String pricetext;
		String price;
		String imageurl;
		String category;
		String detailimageurl;
		String detailimage2url;
		String tempCat = "";
		int count = 0;

		while (keysIt.hasNext()) {
			key = keysIt.next();
			final JSONArray bargainDataArray = dataObject.getJSONArray(key);
			// Each key starts its own runs of categories.
			tempCat = "";

			database.beginTransaction();
			try {
				for (int i = 0; i < bargainDataArray.length(); i++) {
					final JSONObject bargainObject = bargainDataArray
							.getJSONObject(i);
					id = bargainObject.getString("id");
					title = bargainObject.getString("title");
					desc = bargainObject.getString("description");
					// pricetext and detailimage2url may be absent and default to empty strings.
					// The other seven fields are required.
					pricetext = bargainObject.optString("pricetext", "");
					price = bargainObject.getString("price");
					imageurl = bargainObject.getString("imageurl");
					category = bargainObject.getString("category");
					detailimageurl = bargainObject.getString("detailimageurl");
					detailimage2url = bargainObject
							.optString("detailimage2url", "");
					long rowID = database.insertBargain(key, id, title, desc,
							pricetext, price, imageurl, category, detailimageurl,
							detailimage2url);

					// a new category starts at this bargain row
					if (!tempCat.equals(category)) {
						// A category row points at the first bargain of a run with the same category,
						// so bargains of one category must be contiguous. E.g. categories A, A, B, A
						// produce three category rows.
						database.insertBargainCategory(category, String.valueOf(rowID), key);
						// tempCat is reset to an empty string for each key, so the first bargain
						// of a key always starts a run unless its own category is empty.
						tempCat = category;
					}
					// Counts inserted bargains only, not category rows.
					count++;
				}
			} finally {
				database.endTransaction();
			}
		}
		return count;
		}
}

/*
 * Tests the parsing of service answers into ArtikelDatabase, one kind per test. It covers places,
 * offers under their dates with category runs, stores in service order with defaults for missing
 * optional fields, and the refusal of entries lacking a required field without leaving a
 * transaction open. Small builders make the JSON, so each test varies only what it checks.
 */
package de.talvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.database.Cursor;

import de.talvifen.data.JsonHelper;
import de.talvifen.data.db.ArtikelDatabase;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The rules by which the service's answers go into the database. */
@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

	/**
	 * JUnit creates one test instance per test method, so each test opens its own database object.
	 */
	private final ArtikelDatabase db = new ArtikelDatabase(RuntimeEnvironment.getApplication());

	/**
	 * A place entry with fixed coordinates; only city and country code vary.
	 */
	private static String place(String city, String country) {
		return "{\"latitude\":\"50.1\",\"longitude\":\"8.1\",\"properties\":{\"city\":\"" + city
				+ "\",\"ctry\":\"" + country + "\"}}";
	}

	@Test
	public void onlyGermanPlacesAreKept() throws Exception {
		// DE and lower-case de are kept and AT is not, so 2 of the 3 remain. The country match
		// ignores case.
		int kept = JsonHelper.parseLocation("{\"data\":[" + place("Siegen", "DE") + "," + place("Siegendorf", "AT")
				+ "," + place("Siegburg", "de") + "]}", db);
		assertEquals(2, kept);
		Cursor results = db.getSearchResultsCursor();
		assertEquals(2, results.getCount());
		results.moveToFirst();
		assertEquals("Siegen", results.getString(6));
		// A column the place entry gives no value for reads as an empty string, not null.
		assertEquals("", results.getString(4));
		results.close();
	}

	/**
	 * An offer with every required field. extra appends optional fields such as pricetext or
	 * detailimage2url, starting with its own comma.
	 */
	private static String offer(String id, String category, String extra) {
		return "{\"id\":\"" + id + "\",\"title\":\"T" + id + "\",\"description\":\"d\",\"price\":\"1\","
				+ "\"imageurl\":\"/i\",\"category\":\"" + category + "\",\"detailimageurl\":\"/d\"" + extra + "}";
	}

	@Test
	public void offersAreStoredUnderTheirDatesWithACategoryRowPerRun() throws Exception {
		// Two dates: the first holds categories A, A, B, A and the second one A.
		int count = JsonHelper.parseBargains("{\"data\":{\"01.02.27\":[" + offer("1", "A", "") + ","
				+ offer("2", "A", ",\"pricetext\":\"je kg\"") + "," + offer("3", "B", "") + ","
				+ offer("4", "A", "") + "],\"04.02.27\":[" + offer("5", "A", ",\"detailimage2url\":\"/e\"") + "]}}", db);
		assertEquals(5, count);
		List<Map<String, String>> first = db.getBargainsForDate("01.02.27");
		assertEquals(4, first.size());
		// A missing pricetext is stored as an empty price_addition.
		assertEquals("", first.get(0).get("price_addition"));
		assertEquals("je kg", first.get(1).get("price_addition"));
		assertEquals("", first.get(0).get("image_detail2"));
		assertEquals("/e", db.getBargainsForDate("04.02.27").get(0).get("image_detail2"));

		Cursor categories = db.getBargainCategoryCursor("01.02.27");
		StringBuilder runs = new StringBuilder();
		while (categories.moveToNext()) {
			runs.append(categories.getString(1)).append(categories.getString(2));
		}
		categories.close();
		// Each run of equal categories gives one row of category and the id of its first offer: A
		// from 1 (2 joins it), B from 3, and A again from 4, giving A1B3A4.
		assertEquals("A1B3A4", runs.toString());
		// the next date starts its own run, though its first category ends the last date
		categories = db.getBargainCategoryCursor("04.02.27");
		assertEquals(1, categories.getCount());
		categories.close();
	}

	/**
	 * Coordinates are strings that come back as given (3052, 481). Name1 and Distance are present
	 * only when passed in optional.
	 */
	private static String store(String id, String optional) {
		return "{\"Map24LocationID\":\"M" + id + "\",\"CustomerLocationID\":\"" + id + "\","
				+ "\"Coordinate\":{\"Latitude\":\"3052\",\"Longitude\":\"481\"},\"Street\":\"S\",\"ZIP\":\"1\","
				+ "\"City\":\"C\",\"Country\":\"DE\",\"Description\":\"a|b\",\"LogoURL\":\"/l\"" + optional + "}";
	}

	@Test
	public void storesKeepTheServiceOrderAndFillOptionalFields() throws Exception {
		// Answers the id of the first store in the service's order, 7, even though 3 follows it.
		String first = JsonHelper.parseStores("{\"data\":[" + store("7", "") + ","
				+ store("3", ",\"Name1\":\"Markt\",\"Distance\":\"900\"") + "]}", db);
		assertEquals("7", first);
		Map<String, String> nearest = db.getNearestStore();
		assertEquals("7", nearest.get("customer_location_id"));
		// A store without Name1 gets a default name, and a missing Distance is stored as an empty
		// string.
		assertEquals("NORMA-Filiale", nearest.get("name1"));
		assertEquals("", nearest.get("distance"));
		assertEquals("3052", nearest.get("latitude"));
		assertEquals("481", nearest.get("longitude"));
		try {
			// An empty list has no first store, so parseFirstStore throws JSONException instead of
			// answering.
			JsonHelper.parseFirstStore("{\"data\":[]}");
			fail("no store was taken as nearest");
		} catch (JSONException expected) {
		}
	}

	/**
	 * Expects parse to throw, then checks that the writable database has no open transaction left
	 * that would hold up later writes.
	 */
	private void assertRefusedAndUnlocked(Callable<?> parse) {
		try {
			parse.call();
			fail("an entry without a required field was taken");
		} catch (Exception expected) {
		}
		assertFalse(db.getWritableDatabase().inTransaction());
	}

	@Test
	public void anEntryWithoutARequiredFieldIsRefusedAndTheDatabaseStaysFree() {
		// The second store lacks Street, and the valid store before it must not leave the
		// transaction open either.
		assertRefusedAndUnlocked(() -> JsonHelper.parseStores("{\"data\":[" + store("7", "") + ","
				+ store("8", "").replace("\"Street\":\"S\",", "") + "]}", db));
		assertRefusedAndUnlocked(() -> JsonHelper.parseLocation("{\"data\":[" + place("Siegen", "DE")
				+ ",{\"latitude\":\"50.1\"}]}", db));
		assertRefusedAndUnlocked(() -> JsonHelper.parseBargains("{\"data\":{\"01.02.27\":[" + offer("1", "A", "")
				+ "," + offer("2", "A", "").replace("\"price\":\"1\",", "") + "]}}", db));
		assertRefusedAndUnlocked(() -> JsonHelper.parseAssortment("{\"data\":[{\"id\":\"1\"}]}", db));
	}
}

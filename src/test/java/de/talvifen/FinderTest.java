/*
 * Drives the store finder tab of a started app: the map with its centre and store pins, the store
 * list behind it, the place search with its results, and the way back to the offers tab. It also
 * covers searches that find nothing or get no answer. Each test relies on AppTest having started
 * the app at the default position and accepted the privacy notice.
 */
package de.talvifen;

import static de.talvifen.AppDriver.alert;
import static de.talvifen.AppDriver.answer;
import static de.talvifen.AppDriver.await;
import static de.talvifen.AppDriver.click;
import static de.talvifen.AppDriver.clickRow;
import static de.talvifen.AppDriver.screen;
import static de.talvifen.AppDriver.show;
import static de.talvifen.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import de.talvifen.activities.Filialfinder;
import de.talvifen.activities.SearchResultsFiliale;
import de.talvifen.activities.StoreDetail;
import de.talvifen.activities.StoreListe;
import de.talvifen.activities.Suchmaske;
import de.talvifen.adapters.StoreIconsOverlay;

import org.junit.Test;

public class FinderTest extends AppTest {

	private MapView map() {
		return (MapView) screen(tabs).findViewById(R.id.mapview);
	}

	/**
	 * Picks the pin overlay out of the map's overlays and fails the test when there is none.
	 */
	private StoreIconsOverlay pins() {
		for (Overlay overlay : map().getOverlays()) {
			if (overlay instanceof StoreIconsOverlay) {
				return (StoreIconsOverlay) overlay;
			}
		}
		throw new AssertionError("no pins");
	}

	/**
	 * Checks the store detail on top: its name, a shown route button, and an INVISIBLE change
	 * button, which is how the detail looks when opened from the finder.
	 */
	private void assertStoreWithRouteAndNoChange(String name) {
		StoreDetail store = (StoreDetail) screen(tabs);
		assertEquals(name, text(store, R.id.store_name));
		assertTrue(AppDriver.withText(store.getWindow().getDecorView(), "Route berechnen").isShown());
		assertEquals(View.INVISIBLE, store.findViewById(R.id.nextButton).getVisibility());
	}

	@Test
	public void mapCentresOnTheSavedPositionWithAPinPerStoreAndATapOpensThatStore() {
		tabs.tabHost.setCurrentTab(2);
		assertTrue(screen(tabs) instanceof Filialfinder);
		GeoPoint centre = map().getMapCenter();
		// GeoPoint keeps degrees in millionths, so dividing by 1e6 gives degrees, compared to four
		// decimals.
		assertEquals(50.8738, centre.getLatitudeE6() / 1e6, 1e-4);
		assertEquals(8.0234, centre.getLongitudeE6() / 1e6, 1e-4);
		assertEquals(6, pins().size());
		// Two overlays, one of them the pins. A second pin overlay added on return would raise
		// this count.
		assertEquals(2, map().getOverlays().size());

		// ItemizedOverlay hit-tests this point against the pins and calls onTap with the index of
		// the pin under it, which opens that store.
		pins().onTap(new GeoPoint(50916200, 8099700), map());
		assertStoreWithRouteAndNoChange("SHOPA-Filiale Netphen");
		click(screen(tabs).findViewById(R.id.backButton));
		assertTrue(screen(tabs) instanceof Filialfinder);
		// back on the map, each store still has one pin
		assertEquals(6, pins().size());
		// Returning must not add a further overlay to the map either.
		assertEquals(2, map().getOverlays().size());
	}

	@Test
	public void storeListShowsCountCitiesStreetsAndDistances() {
		tabs.tabHost.setCurrentTab(2);
		// In this tab, the map's back button leads to the store list.
		click(screen(tabs).findViewById(R.id.backButton));
		assertTrue(screen(tabs) instanceof StoreListe);
		String list = show(tabs);
		assertTrue(list, list.contains("Ihre Suchanfrage lieferte 6 Filialen\nim Umkreis von 100 km.\n"));
		// The first row carries its distance, 205 m, after city and street.
		assertTrue(list, list.contains("Siegen\nBahnhofstraße 12\n205 m\nSiegen\nWeidenauer Straße 80\n"));
		clickRow(tabs, R.id.store_list, 1);
		assertStoreWithRouteAndNoChange("SHOPA-Filiale Siegen");
		assertEquals("Weidenauer Straße 80\n57076 Siegen", text(screen(tabs), R.id.store_adr));
	}

	/**
	 * Opens the search form through the current screen's next button, enters place and presses the
	 * button labelled Suchen.
	 */
	private void search(String place) {
		click(screen(tabs).findViewById(R.id.nextButton));
		Suchmaske search = (Suchmaske) screen(tabs);
		((EditText) search.findViewById(R.id.search_edittext)).setText(place);
		click(search, "Suchen");
	}

	@Test
	public void searchListsGermanPlacesAndAPickLoadsThatPlacesStores() {
		// a store change begun in the offers tab leaves the finder's search to the finder
		clickRow(tabs, R.id.AngeboteList, 0);
		// The store detail's next button opens the change search, and back leaves it without a
		// pick.
		click(screen(tabs).findViewById(R.id.nextButton));
		click(screen(tabs).findViewById(R.id.backButton));

		tabs.tabHost.setCurrentTab(2);
		search("SIEG");
		// The search answers asynchronously, so the looper is run until the result list is on top.
		await(() -> screen(tabs) instanceof SearchResultsFiliale);
		String places = show(tabs);
		// Places come in the service's order with their district below each. The Austrian place is
		// absent, matching the German-only rule in JsonHelperTest.
		assertTrue(places, places.contains("Siegen\nSiegen-Wittgenstein\nSiegburg\nRhein-Sieg-Kreis\n"));
		assertFalse(places.contains("Siegendorf"));

		// Row 1 is the second place. Picking it loads that place's stores and recentres the map
		// there.
		clickRow(tabs, R.id.result_list, 1);
		await(() -> screen(tabs) instanceof Filialfinder);
		assertEquals(50.7998, map().getMapCenter().getLatitudeE6() / 1e6, 1e-4);
		click(screen(tabs).findViewById(R.id.backButton));
		assertTrue(show(tabs).contains("Siegen\nBahnhofstraße 12\n"));
		assertTrue(show(tabs), show(tabs).contains("\nOlpe\n"));
		// the offers tab now shows the new store
		tabs.tabHost.setCurrentTab(0);
		// The offers tab still shows the store detail opened above, and back returns it to the
		// overview.
		click(screen(tabs).findViewById(R.id.backButton));
		assertTrue(show(tabs), show(tabs).contains("Ihre gewählte Filiale: Kölner Straße 45, 57462 Olpe"));
	}

	/**
	 * Waits for a showing alert with the no-results message that is a different object from
	 * before, so an earlier alert does not count. The search form must stay on top.
	 */
	private void awaitNothingFound(AlertDialog before) {
		await(() -> alert() != before && alert().isShowing()
				&& "Die Suche lieferte leider keine Ergebnisse.".equals(shadowOf(alert()).getMessage().toString()));
		assertTrue(screen(tabs) instanceof Suchmaske);
	}

	@Test
	public void searchWithoutHitsOrWithoutAnAnswerSaysSo() {
		tabs.tabHost.setCurrentTab(2);
		search("Atlantis");
		// With null as before, any showing alert with that message counts.
		awaitNothingFound(null);
		AlertDialog none = alert();
		answer(AlertDialog.BUTTON_NEUTRAL);

		// With the proxy port set to 9 the request gets no answer, and the search must report no
		// results, just as for an empty answer.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		try {
			((EditText) screen(tabs).findViewById(R.id.search_edittext)).setText("Siegen");
			click(screen(tabs), "Suchen");
			awaitNothingFound(none);
		} finally {
			// Restored even when the wait fails, so later tests in this JVM reach the service
			// again.
			System.setProperty("http.proxyPort", port);
		}
	}
}

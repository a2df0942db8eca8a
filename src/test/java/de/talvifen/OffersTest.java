/*
 * Drives the offers tab of a started app. It covers the overview with store, offer dates and
 * expandable assortment, and the paged offer and category lists with a page-size spinner. It also
 * covers the article detail with stepping, zoom and adding to the shopping list, the search, and
 * the store detail's route and store change. Many steps reach screens by row position in the
 * overview, so they depend on its order: the store row first, offer dates from row 2, then the
 * assortment row and the shop row.
 */
package de.talvifen;

import static de.talvifen.AppDriver.alert;
import static de.talvifen.AppDriver.answer;
import static de.talvifen.AppDriver.await;
import static de.talvifen.AppDriver.click;
import static de.talvifen.AppDriver.clickRow;
import static de.talvifen.AppDriver.nextStarted;
import static de.talvifen.AppDriver.screen;
import static de.talvifen.AppDriver.show;
import static de.talvifen.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import de.talvifen.activities.Angebote;
import de.talvifen.activities.AngeboteGroup;
import de.talvifen.activities.AngeboteSearch;
import de.talvifen.activities.ArtikelDetail;
import de.talvifen.activities.ArtikelListe;
import de.talvifen.activities.SearchResultsFiliale;
import de.talvifen.activities.StoreDetail;
import de.talvifen.activities.Suchmaske;
import de.talvifen.data.db.ArtikelDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OffersTest extends AppTest {

	@Test
	public void overviewShowsStoreDatesWithWeekdaysCategoriesAndShop() throws Exception {
		String overview = show(tabs);
		assertTrue(overview, overview.contains("Ihre nächste Filiale: Bahnhofstraße 12, 57072 Siegen"));
		// Each date line reads weekday, dd.MM.yy. The weekday must be the German name of that
		// date's day, checked by formatting the parsed date with EEEE.
		Matcher dates = Pattern.compile("Angebote ab (\\w+), (\\d\\d\\.\\d\\d\\.\\d\\d)").matcher(overview);
		int count = 0;
		while (dates.find()) {
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy");
			assertEquals(new SimpleDateFormat("EEEE", Locale.GERMAN).format(format.parse(dates.group(2))),
					dates.group(1));
			count++;
		}
		// The data has three offer dates, and the categories stay hidden until the assortment row
		// is tapped.
		assertEquals(3, count);
		assertFalse(overview.contains("Backwaren"));

		// Row 5 is the assortment row after the three date rows; tapping it replaces the date rows
		// with the categories.
		clickRow(tabs, R.id.AngeboteList, 5);
		String expanded = show(tabs);
		assertTrue(expanded, expanded.contains("Getränke\nBackwaren\nMolkereiprodukte\nSüßwaren"));
		assertFalse(expanded.contains("Angebote ab"));

		ListView list = (ListView) screen(tabs).findViewById(R.id.AngeboteList);
		// The last row opens the online shop in the browser.
		clickRow(tabs, R.id.AngeboteList, list.getCount() - 1);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.marktfix24.example", browser.getDataString());
	}

	@Test
	public void privacyNoticeShowsOnFirstUseOnly() {
		// AppTest already answered the notice, so it exists but is no longer showing.
		AlertDialog notice = alert();
		assertEquals("Datenschutz", shadowOf(notice).getTitle().toString());
		assertFalse(notice.isShowing());

		clickRow(tabs, R.id.AngeboteList, 2);
		click(screen(tabs).findViewById(R.id.backButton));
		assertTrue(String.valueOf(screen(tabs)), screen(tabs) instanceof Angebote);
		// Leaving the overview and returning to it raised no new alert.
		assertSame(notice, alert());
	}

	@Test
	public void offerDateListPagesWithSectionsAndKeepsPageSize() {
		clickRow(tabs, R.id.AngeboteList, 2);
		ArtikelListe list = (ArtikelListe) screen(tabs);
		String page1 = show(tabs);
		// The page text starts with the date header and then the back button.
		assertTrue(page1, page1.matches("(?s)ab \\w\\w, \\d\\d\\.\\d\\d\\.\\d\\d\nZurück\n.*"));
		assertTrue(page1, page1.contains("Frische\nRinderhackfleisch\n3,49"));
		assertTrue(page1, page1.contains("Getränke\nMineralwasser 6 x 1,5 l\n1,99\n6 x 1,5 l"));
		ListView rows = (ListView) list.findViewById(R.id.artikel_list);
		// three sections, ten offers, the customer info row
		assertEquals(14, rows.getCount());

		click(list.findViewById(R.id.list_right_button));
		String page2 = show(tabs);
		assertTrue(page2, page2.contains("Haushalt\nSpülmittel"));
		assertFalse(page2.contains("Rinderhackfleisch"));
		// Page two holds the remaining 4 rows.
		assertEquals(4, rows.getCount());
		click(list.findViewById(R.id.list_right_button));
		// Paging right on the last page stays there, so the count is still 4.
		assertEquals(4, rows.getCount());

		// Row 3, the last row of page two, switches to the info tab at index 4.
		clickRow(tabs, R.id.artikel_list, 3);
		assertEquals(4, tabs.tabHost.getCurrentTab());
		tabs.tabHost.setCurrentTab(0);

		Spinner pageSize = (Spinner) list.findViewById(R.id.spinner);
		// Spinner position 1 is 25 articles per page, so all offers fit on one page of 16 rows.
		pageSize.setSelection(1);
		// The selection listener runs from the main looper, so the looper is idled before the rows
		// are counted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(16, rows.getCount());
		assertTrue(show(tabs).contains("Artikel pro Seite: 25"));
		click(list.findViewById(R.id.backButton));
		clickRow(tabs, R.id.AngeboteList, 2);
		// Reopening the same date keeps the chosen page size: the spinner at 1 and 16 rows.
		assertEquals(1, ((Spinner) screen(tabs).findViewById(R.id.spinner)).getSelectedItemPosition());
		assertEquals(16, ((ListView) screen(tabs).findViewById(R.id.artikel_list)).getCount());
	}

	@Test
	public void categoryListPagesTheAssortment() {
		clickRow(tabs, R.id.AngeboteList, 5);
		// With the assortment expanded, row 3 opens the Getränke category as its own paged list.
		clickRow(tabs, R.id.AngeboteList, 3);
		String page1 = show(tabs);
		assertTrue(page1, page1.contains("Getränke\nZurück\nArtikel pro Seite: 10"));
		assertTrue(page1, page1.contains("Cola\n0,59"));
		ListView rows = (ListView) screen(tabs).findViewById(R.id.artikel_list);
		assertEquals(10, rows.getCount());
		click(screen(tabs).findViewById(R.id.list_right_button));
		// Twelve articles at ten per page leave 2 for page two.
		assertEquals(2, rows.getCount());
		assertTrue(show(tabs).contains("Sprudel\n0,19"));

		clickRow(tabs, R.id.artikel_list, 1);
		ArtikelDetail detail = (ArtikelDetail) screen(tabs);
		assertEquals("Energydrink", text(detail, R.id.detail_title));
	}

	@Test
	public void articleDetailShowsPricesStepsZoomsAndAddsToTheList() {
		clickRow(tabs, R.id.AngeboteList, 2);
		// Row 8 on page one; section headers count as rows.
		clickRow(tabs, R.id.artikel_list, 8);
		ArtikelDetail detail = (ArtikelDetail) screen(tabs);
		assertEquals("Kaffee, gemahlen", text(detail, R.id.detail_title));
		// A price without cents shows as 4,-.
		assertEquals("4,-", text(detail, R.id.detail_price));
		assertEquals("*", text(detail, R.id.detail_star));
		assertEquals("500-g-Packung (1 kg = 8,00)", text(detail, R.id.detail_price_text));
		assertTrue(text(detail, R.id.detail_date).matches("\\d\\d\\.\\d\\d\\.\\d\\d"));

		// The second button in the detail's button bar steps to the next article of the list.
		click(((ViewGroup) detail.findViewById(R.id.artikel_detail_buttons)).getChildAt(1));
		assertEquals("Apfelschorle", text(detail, R.id.detail_title));
		assertEquals("0,79", text(detail, R.id.detail_price));

		ImageView picture = (ImageView) detail.findViewById(R.id.detail_image1);
		// The picture loads in the background, so the test waits for a bitmap before tapping it to
		// zoom.
		await(() -> picture.getDrawable() instanceof BitmapDrawable);
		click(picture);
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		assertNotNull(((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.image)).getDrawable()).getBitmap());

		click(detail.findViewById(R.id.nextButton));
		// Added twice, the article stays one list entry with a count of 2.
		click(detail.findViewById(R.id.nextButton));
		assertEquals("Der Artikel wurde auf die Einkaufsliste gesetzt.", ShadowToast.getTextOfLatestToast());
		ArtikelDatabase db = new ArtikelDatabase(RuntimeEnvironment.getApplication());
		assertEquals(1, db.getEKList().size());
		assertEquals("Apfelschorle", db.getEKList().get(0).get("name"));
		assertEquals("2", db.getEKList().get(0).get("count"));

		click(detail.findViewById(R.id.infoButton));
		// The info button switches to the info tab, index 4.
		assertEquals(4, tabs.tabHost.getCurrentTab());

		// an article that is no longer in its list leaves the detail empty
		tabs.tabHost.setCurrentTab(0);
		// Started directly through the offers group with id "0" and the first stored offer date.
		AngeboteGroup.group.startAsChildActivity("ArtikelDetailActivity", new Intent(tabs, ArtikelDetail.class)
				.putExtra("article_id", "0").putExtra("bargain_date", db.getBargainDatas().get(0)));
		assertEquals("", text(screen(tabs), R.id.detail_title));
	}

	@Test
	public void withTwoOfferDatesTheSortimentAndShopRowsKeepTheirJobs() {
		ArtikelDatabase db = new ArtikelDatabase(RuntimeEnvironment.getApplication());
		// Keeps only the first two offer dates, so the overview has one date row fewer.
		List<String> dates = db.getBargainDatas();
		db.deleteNextBargainDates();
		db.insertBargainDate(dates.get(0));
		db.insertBargainDate(dates.get(1));
		// back from the store detail, the overview reads the dates again
		clickRow(tabs, R.id.AngeboteList, 0);
		click(screen(tabs).findViewById(R.id.backButton));
		// With two dates, the assortment row moves up to 4 and the shop row to 5.
		clickRow(tabs, R.id.AngeboteList, 4);
		assertTrue(show(tabs), show(tabs).contains("Sortiment\nGetränke"));
		clickRow(tabs, R.id.AngeboteList, 1);
		// Tapping row 1 and then row 5 must open the shop, and after that the categories are
		// hidden.
		clickRow(tabs, R.id.AngeboteList, 5);
		assertEquals("http://www.marktfix24.example", nextStarted().getDataString());
		assertFalse(show(tabs).contains("Getränke"));
	}

	@Test
	public void searchFiltersOffersAndAssortmentAsYouType() {
		click(screen(tabs).findViewById(R.id.nextButton));
		AngeboteSearch search = (AngeboteSearch) screen(tabs);
		((EditText) search.findViewById(R.id.searchField)).setText("SAFT");
		String hits = show(tabs);
		// The filter ignores case: SAFT finds the juices and leaves other articles, such as Cola,
		// out.
		assertTrue(hits, hits.contains("Orangensaft\nApfelsaft\nMultivitaminsaft\nTomatensaft"));
		assertFalse(hits.contains("Cola"));
		clickRow(tabs, R.id.searchResultsList, 1);
		assertEquals("Apfelsaft", text(screen(tabs), R.id.detail_title));
	}

	@Test
	public void nearestStoreDetailRoutesAndChangesTheStore() {
		clickRow(tabs, R.id.AngeboteList, 0);
		StoreDetail store = (StoreDetail) screen(tabs);
		assertEquals("SHOPA-Filiale Siegen", text(store, R.id.store_name));
		assertEquals("Bahnhofstraße 12\n57072 Siegen", text(store, R.id.store_adr));
		assertEquals("Mo–Sa 07:00–21:00 Uhr\nSo geschlossen", text(store, R.id.store_time));

		click(store, "Route berechnen");
		answer(AlertDialog.BUTTON_POSITIVE);
		// The navigation address joins street, postcode and city with commas.
		assertEquals("google.navigation:q=Bahnhofstraße 12, 57072, Siegen", nextStarted().getDataString());
		// From here the shadow resolves started activities. With no navigation app installed, the
		// route shows a toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(store, "Route berechnen");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Es wurde keine Navigations-App gefunden.", ShadowToast.getTextOfLatestToast());

		click(store.findViewById(R.id.nextButton));
		Suchmaske search = (Suchmaske) screen(tabs);
		((EditText) search.findViewById(R.id.search_edittext)).setText("Königs Wusterhausen");
		// Called directly, with null for the view.
		search.onSearchButtonClicked(null);
		await(() -> screen(tabs) instanceof SearchResultsFiliale);
		assertTrue(show(tabs), show(tabs).contains("Königs Wusterhausen\nDahme-Spreewald"));
		clickRow(tabs, R.id.result_list, 0);
		await(() -> screen(tabs) instanceof StoreDetail);
		// Picking the place opens the store found for it, which has a Berlin address.
		assertEquals("Alexanderstraße 5\n10178 Berlin", text(screen(tabs), R.id.store_adr));

		// The new store's id is saved under nearest_store in the preferences file.
		assertEquals("4801", RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0)
				.getString("nearest_store", null));
		click(screen(tabs).findViewById(R.id.backButton));
		assertTrue(show(tabs).contains("Ihre gewählte Filiale: Alexanderstraße 5, 10178 Berlin"));
		// the new store's offers, sections and assortment replace the old store's
		clickRow(tabs, R.id.AngeboteList, 2);
		// The new store's offers page the same way: 14 rows, then 4.
		assertEquals(14, ((ListView) screen(tabs).findViewById(R.id.artikel_list)).getCount());
		click(screen(tabs).findViewById(R.id.list_right_button));
		assertEquals(4, ((ListView) screen(tabs).findViewById(R.id.artikel_list)).getCount());
		click(screen(tabs).findViewById(R.id.backButton));
		click(screen(tabs).findViewById(R.id.nextButton));
		((EditText) screen(tabs).findViewById(R.id.searchField)).setText("SAFT");
		// SAFT finds four hits again, now from the new store's data.
		assertEquals(4, ((ListView) screen(tabs).findViewById(R.id.searchResultsList)).getCount());
	}
}

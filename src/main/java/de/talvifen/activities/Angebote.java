/*
 * Builds the overview list of the offers tab: a nearest-store row, an offers header that can
 * expand into one row per offer date in date order, an assortment header that can expand into one
 * row per category, and a last row for the online shop. onResume reloads dates and categories
 * through the shared db handle, sorts the dates, resets to the offers-expanded state and rebuilds
 * the list. The click handler maps row positions back to dates or categories and opens child
 * screens through the static AngeboteGroup.group. Which section is expanded is kept in static
 * flags on OverviewAdapter, so they must be set before every rebuild. On first launch a privacy
 * dialog is shown, and a SharedPreferences flag records that it was seen.
 */
package de.talvifen.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.talvifen.R;
import de.talvifen.adapters.OverviewAdapter;
import de.talvifen.data.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends ActivityDB, so super.onCreate opens the static db handle before onCreate and onResume
 * here use it.
 */
public class Angebote extends ActivityDB {

	/**
	 * Keys for the row maps built in initListCategories; each row map holds exactly one of these
	 * keys, which marks its kind of row for OverviewAdapter.
	 */
	public final static String NEXT_STORE = "next_store";
	public final static String BARGAIN_CAT = "bargain_cat";
	public final static String NORMA24_CAT = "norma24_cat";
	public final static String BARGAIN_SUBCAT = "bargain_subcat";
	public final static String ASSORTMENT_CAT = "assortment_cat";
	public final static String ASSORTMENT_SUBCAT = "assortment_subcat";
	private AlertDialog privacyDialog;
	public static final String privacyPolicyRead = "privacyPolicyRead";
	/**
	 * Static and assigned only in showPrivacyPolicy, so flagPrivacyAsSeen works only after
	 * showPrivacyPolicy has run.
	 */
	public static SharedPreferences preferences;
	private static View.OnClickListener listener;
	ListView listView;
	ArrayList<String> bargainCats, assortmentCats;
	/**
	 * Offer dates from bargainCats in ascending order; its length fixes the row of the Sortiment
	 * header while offers are expanded.
	 */
	String[] sortedBargainDates;
	private WebView webview;
	public static boolean storeChanged = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.angebote);
		listView = (ListView) findViewById(R.id.AngeboteList);
		setEventForNextButton();
		showPrivacyPolicy();
	}

	public void showPrivacyPolicy() {

		// fetch preference and see whether we showed this before
		preferences = getSharedPreferences(privacyPolicyRead, Context.MODE_PRIVATE);
		// Defaults to false, so the dialog comes back on every start until flagPrivacyAsSeen
		// stores true under the same key in the same preferences file.
		boolean privacyRead = preferences.getBoolean(privacyPolicyRead, false);

		// this is the first stay here since the installation
		if (!privacyRead) {

			// The web view and the dialog are built on the parent activity's context, so this
			// screen must run inside AngeboteGroup, with group already set.
			webview = new WebView(AngeboteGroup.group.getParent());
			webview.clearView();
			// Renders the policy text as HTML; taps on links inside it go to PrivacyWebviewClient.
			webview.loadData(getParent().getText(R.string.privacy_policy_descr).toString(), "text/html", "UTF-8");
			webview.setWebViewClient(new PrivacyWebviewClient());

			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setTitle(R.string.privacy_policy_title).setIcon(android.R.drawable.ic_dialog_info).setView(webview).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Pressing OK counts as having read the policy, the same as tapping a
							// link.
							Angebote.this.flagPrivacyAsSeen();

							dialog.dismiss();
						}
					});
			privacyDialog = builder.create();
			privacyDialog.show();

		}

	}

	public void flagPrivacyAsSeen() {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(privacyPolicyRead, true);
		// commit writes at once, so the flag is stored before the dialog closes.
		editor.commit();
	}

	/**
	 * Opens the full privacy text in InfoView as a child of the group, passing a title, the URL
	 * from Info.privacyPolicy and InfoView.angeboteGroupName set to true.
	 */
	public void showPrivacyAsSeen() {
		// start the nomral info Intent

		Intent i = new Intent(getParent(), InfoView.class);
		i.putExtra("title", "Datenschutz");
		i.putExtra(InfoView.angeboteGroupName, true);
		i.putExtra("url", Info.privacyPolicy);
		AngeboteGroup.group.startAsChildActivity("DisclaimerActivity", i);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// The data is reloaded on every resume, so returning from a child screen shows the current
		// database state.
		bargainCats = db.getBargainDatas();
		assortmentCats = db.getAssortmentCategories();
		sortedBargainDates = sortDates();
		// Resetting the flags means the list always reopens with the dates expanded and the
		// categories collapsed.
		OverviewAdapter.showAssortmentSubCat = false;
		OverviewAdapter.showBargianSubCat = true;
		initListCategories();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With offers expanded and three dates, rows are 0 store, 1 Angebote, 2-4 dates, 5
				// Sortiment, then the shop; the Sortiment row follows the last date. With categories
				// expanded, rows are 0 store, 1 Angebote, 2 Sortiment, 3.. categories, then the shop.
				Intent intent = new Intent(getParent(), ArtikelListe.class);

				// Row 0 is always the nearest-store row, whichever section is expanded.
				if (position == 0) {
					// gesuchte Filiala oöffnen
					Intent storeDetailIntent = new Intent(getParent(), StoreDetail.class);
					storeDetailIntent.putExtra("changeStore", true);
					AngeboteGroup.group.startAsChildActivity("FilialeDetailsActivity", storeDetailIntent);
				}

				// The online-shop row is appended last in initListCategories, so the last position
				// always opens the browser.
				if (parent.getCount() == (position + 1)) {
					// browser öffnen
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.marktfix24.example"));
					startActivity(browserIntent);
				}

				// geöffnet sind die Bargainkategorien - Auswahl ist ein
				// Angebotsdatum
				if (OverviewAdapter.showBargianSubCat && position > 1 && position < sortedBargainDates.length + 2) {
					// Row 2 maps to index 0.
					String bargianDate = sortedBargainDates[position - 2];
					// The raw stored date, not the weekday text shown in the row, is what
					// ArtikelListe receives.
					intent.putExtra("date", bargianDate);
					AngeboteGroup.group.startAsChildActivity("ArtikelListActivity", intent);
				}

				// geöffnet sind die Assortmentkategorien - Auswahl ist ein
				// einer
				// bestimmte Kategorie
				if (OverviewAdapter.showAssortmentSubCat && position > 2 && (position + 1) < parent.getCount()) {
					// Categories start after the store, Angebote and Sortiment rows, so row 3 maps
					// to index 0; for example, row 5 opens category 2.
					String assortmentCat = assortmentCats.get(position - 3);
					intent.putExtra("category", assortmentCat);
					AngeboteGroup.group.startAsChildActivity("ArtikelListActivity", intent);
				}

				// Angebotsbox
				if (position == 1) {
					// Tapping Angebote expands the dates and collapses the categories; tapping it
					// again leaves it expanded and only rebuilds the list.
					OverviewAdapter.showBargianSubCat = true;
					OverviewAdapter.showAssortmentSubCat = false;
					initListCategories();
				}

				// Sortitmentbox
				if (position == sortedBargainDates.length + 2) {
					// In the category view, this row is a category, not the Sortiment header. The
					// guard keeps a tap there from collapsing the list.
					if (!OverviewAdapter.showAssortmentSubCat) {
						OverviewAdapter.showBargianSubCat = false;
						OverviewAdapter.showAssortmentSubCat = true;
						initListCategories();
					}

				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Reads the day from characters 0-1, the month from 3-4 and a two-digit year from 6-7 taken as
	 * 20yy, skipping the separators; for example "05.03.12" is 5 March 2012, a Monday. A shorter
	 * string throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	private String formatDateString(String dateStr) {
		String dateTxt = "";
		int day = Integer.parseInt(dateStr.substring(0, 2));
		int month = Integer.parseInt(dateStr.substring(3, 5));
		int year = Integer.parseInt("20" + dateStr.substring(6, 8));
		// GregorianCalendar months start at 0, hence month - 1.
		GregorianCalendar date = new GregorianCalendar(year, month - 1, day);
		// DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday; the default branch leaves the
		// text empty.
		switch (date.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			dateTxt = "Sonntag";
			break;
		case 2:
			dateTxt = "Montag";
			break;
		case 3:
			dateTxt = "Dienstag";
			break;
		case 4:
			dateTxt = "Mittwoch";
			break;
		case 5:
			dateTxt = "Donnerstag";
			break;
		case 6:
			dateTxt = "Freitag";
			break;
		case 7:
			dateTxt = "Samstag";
			break;
		default:
			break;
		}
		return dateTxt;
	}

	/**
	 * Both branches return false, so this screen consumes no key, Back included.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return false;
	}

	/**
	 * Parses each date as formatDateString does, fills two parallel arrays and bubble-sorts them
	 * together, so each string stays with its date. An empty list gives an empty array.
	 */
	private String[] sortDates() {

		String[] dateStrings = new String[bargainCats.size()];
		GregorianCalendar[] dates = new GregorianCalendar[dateStrings.length];
		int pos = 0;
		for (String dateStr : bargainCats) {
			int day = Integer.parseInt(dateStr.substring(0, 2));
			int month = Integer.parseInt(dateStr.substring(3, 5));
			int year = Integer.parseInt("20" + dateStr.substring(6, 8));
			GregorianCalendar date = new GregorianCalendar(year, month - 1, day);
			dates[pos] = date;
			dateStrings[pos] = dateStr;
			pos++;
		}

		boolean somethingSwitched = true;

		// Repeats passes until one makes no swap; for example ["10.01.12","03.01.12"] needs one
		// swap and one clean pass.
		while (somethingSwitched) {
			somethingSwitched = false;
			for (int i = 0; i < dates.length; i++) {
				if (i > 0) {
					// before is strict, so equal dates are never swapped and duplicates keep their
					// order.
					if (dates[i].before(dates[i - 1])) {
						GregorianCalendar tempDate = dates[i];
						dates[i] = dates[i - 1];
						dates[i - 1] = tempDate;

						String tempString = dateStrings[i];
						dateStrings[i] = dateStrings[i - 1];
						dateStrings[i - 1] = tempString;
						somethingSwitched = true;
					}
				}
			}
		}
		return dateStrings;
	}

	/**
	 * The click handler's position arithmetic depends on exactly this row order: store, Angebote,
	 * optional dates, Sortiment, optional categories, shop. Changing the order here means changing
	 * onItemClick too.
	 */
	public void initListCategories() {

		ArrayList<Map<String, String>> listCategories = new ArrayList<Map<String, String>>();

		// für die erste Zeile der Liste, zeige den nächsten Laden
		Map<String, String> nextStore = new HashMap<String, String>();
		Map<String, String> nearestStore = db.getNearestStore();
		// storeChanged and the nearest store from the database decide the text of the first row.
		String nextStoreStr = Helper.getYourNextStoreText(nearestStore, storeChanged, getApplicationContext());
		nextStore.put(NEXT_STORE, nextStoreStr);
		listCategories.add(nextStore);

		// Angebote Haupteintrag - diese Überschriften etwas anders anzeigen als
		// später die Angebote
		Map<String, String> bargainCat = new HashMap<String, String>();
		bargainCat.put(BARGAIN_CAT, "Angebote");
		listCategories.add(bargainCat);

		// die Angebotsdaten jetzt alle hinzufügen...
		if (OverviewAdapter.showBargianSubCat) {
			for (int i = 0; i < sortedBargainDates.length; i++) {
				Map<String, String> bargainSubCat = new HashMap<String, String>();
				String dateStringShow = formatDateString(sortedBargainDates[i]);
				bargainSubCat.put(BARGAIN_SUBCAT, "Angebote ab " + dateStringShow + ", " + sortedBargainDates[i]);
				listCategories.add(bargainSubCat);
			}
		}

		// Sortiment Haupteintrag - als vorher
		Map<String, String> assortmentCat = new HashMap<String, String>();
		assortmentCat.put(ASSORTMENT_CAT, "Sortiment");
		listCategories.add(assortmentCat);

		// die Assortmentkategorien wieder jeweils einhängen
		if (OverviewAdapter.showAssortmentSubCat) {
			for (String assortmentCatStr : assortmentCats) {
				Map<String, String> assortmentSubCat = new HashMap<String, String>();
				assortmentSubCat.put(ASSORTMENT_SUBCAT, assortmentCatStr);
				listCategories.add(assortmentSubCat);
			}
		}

		// am Ende der Liste noch den Online-Shop einfügen
		Map<String, String> norma24Cat = new HashMap<String, String>();
		norma24Cat.put(NORMA24_CAT, "MARKTFIX24 - Ihr neuer Online-Shop");
		listCategories.add(norma24Cat);

		// final liste zusammenbasteln

		OverviewAdapter sAdapter = new OverviewAdapter(this, R.layout.list_header, listCategories);

		// A new adapter is set on each call, so every expand or collapse rebuilds all rows.
		this.listView.setAdapter(sAdapter);

	}

	public void setEventForNextButton() {
		final LinearLayout rightButton = (LinearLayout) findViewById(R.id.nextButton);

		// Set on touch
		rightButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// highlight drawablen Button
				Helper.highlightRoundedRecButton(rightButton);
				// Returning false lets the click listener below still fire after the highlight.
				return false;
			}
		});

		// Set on click
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// außer dem geht es in die Artikelsuche
				Intent intent = new Intent(getApplicationContext(), AngeboteSearch.class);
				AngeboteGroup.group.startAsChildActivity("AngeboteSearchActivity", intent);

			}
		});
	}

	/**
	 * Any link tapped in the policy counts as reading it: the flag is saved, the full policy opens
	 * in InfoView and the dialog closes. Returning true keeps the web view from loading the link
	 * itself.
	 */
	private class PrivacyWebviewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// flag Privacy policy as seen
			Angebote.this.flagPrivacyAsSeen();
			Angebote.this.showPrivacyAsSeen();

			if (Angebote.this.privacyDialog != null)
				Angebote.this.privacyDialog.dismiss();

			return true;
		}

	}

}

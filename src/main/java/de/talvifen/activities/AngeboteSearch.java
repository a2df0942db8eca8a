/*
 * Search screen for the offers tab: it loads all offers and assortment articles once through db,
 * filters them through Helper.getFilteredList on every text change and rebuilds the list adapter
 * over results. Tapping a row opens ArtikelDetail as a group child with the article id and the
 * current search text. The adapter and the click handler both read the results field, so a tapped
 * position refers to the row that was drawn.
 */
package de.talvifen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.talvifen.R;
import de.talvifen.data.Helper;

import java.util.ArrayList;
import java.util.Map;

public class AngeboteSearch extends ActivityDB {

	ListView searchResultsList;
	/**
	 * Stays "all" until the user types; it is passed to ArtikelDetail as the search text.
	 */
	String searchStr = "all";
	ArrayList<Map<String, String>> results, bargainsAndAssortment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.angebote_search);

		// Bezug zur Listview herstellen
		searchResultsList = (ListView) findViewById(R.id.searchResultsList);

		// Liste aller Angebote und Artikel holen
		bargainsAndAssortment = db.getBargainsAndAssortments();
		// The unfiltered list is shown first; results shares the same list object until the first
		// text change replaces it.
		results = bargainsAndAssortment;

		// Listener für das Eingabefeld hinterlegen
		EditText searchField = (EditText) findViewById(R.id.searchField);
		searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Called on every edit, so the filter runs and the adapter is rebuilt once per
				// typed or deleted character.
				searchStr = s.toString();
				// die Liste nach dem Suchtext filtern
				results = Helper.getFilteredList(s.toString(), bargainsAndAssortment);

				// na und die Liste dann jeweils anpassen...
				updateSearchList();
			}
		});

		// Klick auf Suchergebnis öffnet den Artikel
		AdapterView.OnItemClickListener itemClickedListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				Map<String, String> article = results.get(position);
				Intent i = new Intent(getApplicationContext(), ArtikelDetail.class);
				// The detail screen receives only the id, read from the row map's "article_id"
				// entry.
				i.putExtra("article_id", article.get("article_id"));
				i.putExtra("eklist", false);
				i.putExtra("search_str", searchStr);
				AngeboteGroup.group.startAsChildActivity("ArtikelDetailActivity", i);
			}
		};
		searchResultsList.setOnItemClickListener(itemClickedListener);
		setEventForBackButton();

		// und nun die Liste noch erzeugen...
		updateSearchList();
	}

	public void setEventForBackButton() {
		final LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);

		// Set on touch
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// highlight drawablen Button
				Helper.highlightButtonWithArrow(backButton);

				return false;
			}
		});

		// Set on click
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As a child of AngeboteGroup, finishing routes through its finishFromChild, which
				// removes this screen and restores the previous one.
				AngeboteSearch.this.finish();
			}
		});
	}

	public void updateSearchList() {

		// The listitem1 layout passed here is not used for drawing, because getView inflates
		// listitem4 itself when no recycled view is given.
		ListAdapter lAdapter = new ArrayAdapter<Map<String, String>>(getApplicationContext(), R.layout.listitem1, results) {
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.listitem4, null);
				}

				Map<String, String> rowData = results.get(position);
				TextView tView = (TextView) convertView.findViewById(R.id.text2);
				// Only the "name" entry is shown, with every "<br>" removed.
				tView.setText(rowData.get("name").replace("<br>", ""));

				return convertView;
			}
		};

		searchResultsList.setAdapter(lAdapter);
	}
}

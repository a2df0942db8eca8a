/*
 * Searches stores by the entered text and opens the result list. A tap on the search button hides
 * the keyboard, shows a progress dialog and starts RequestThread. That thread fetches the stores
 * as JSON, parses them into the database and posts callback to the UI handler. callback dismisses
 * the dialog and then either opens SearchResultsFiliale in the group chosen by changeStore or
 * shows a no-results alert. onCreate clears earlier search results first, so the callback sees no
 * rows left from a previous search screen.
 */
package de.talvifen.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.talvifen.R;
import de.talvifen.data.Helper;
import de.talvifen.data.JsonHelper;
import de.talvifen.service.DataRequester;

import org.json.JSONException;

/**
 * Search template
 * 
 * This class searches stores by the entered text.
 * 
 */
public class Suchmaske extends ActivityDB {

	Context pContext;
	EditText textfield;
	ProgressDialog dialog;
	Handler handler;
	Runnable callback;

	DataRequester requester;
	static final int REQUEST_CODE = 1;

	/**
	 * Static; each search screen sets it from its intent, so results go to the group that opened
	 * it: AngeboteGroup when changing the store, FilialfinderGroup otherwise.
	 */
	static boolean changeStore = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_store);
		setEventForBackButton();
		pContext = getParent();
		textfield = (EditText) findViewById(R.id.search_edittext);
		requester = new DataRequester(getApplicationContext());
		db.deleteSearchResults();
		// Reset first, because the static value would otherwise carry over from the previous
		// search screen.
		changeStore = false;
		if (getIntent().getExtras() != null) {
			boolean ret = getIntent().getExtras().getBoolean("changeStore");
			if (ret) {
				changeStore = true;
			}
		}
		setEventForBackButton();
	}

	public void onSearchButtonClicked(final View v) {

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textfield.getWindowToken(), 0);

		dialog = new ProgressDialog(getParent());
		dialog.setMessage(getResources()
				.getString(R.string.currently_searching_for)
				+ " "
				+ textfield.getText().toString());
		dialog.show();

		final Thread reqThread = new Thread(new RequestThread());

		// handler and callback are assigned before the thread starts, because RequestThread posts
		// callback through handler; created here on the UI thread, the handler runs callback
		// there.
		handler = new Handler();
		callback = new Runnable() {
			public void run() {
				dialog.dismiss();
				final Cursor tempCursor = db.getSearchResultsCursor();
				// An empty results table leads to the alert instead of the result list.
				if (tempCursor.getCount() > 0) {
					Intent intent = new Intent(pContext,
							SearchResultsFiliale.class);
					if (changeStore) {
						intent.putExtra("changeStore", true);
						AngeboteGroup.group.startAsChildActivity(
								"ResultActivity", intent);
					} else {
						FilialfinderGroup.group.startAsChildActivity(
								"ResultActivity", intent);
					}
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							pContext);
					builder
							.setMessage(
									getResources().getString(
											R.string.search_not_succeed))
							.setCancelable(false)
							.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {
											dialog.cancel();
										}
									});
					builder.create();
					builder.show();
				}
				// The cursor is needed only for the count, so it is closed on both paths.
				tempCursor.close();
			}
		};

		reqThread.start();
	}

	/**
	 * Sets the OnClickListener for the back button
	 */
	public void setEventForBackButton() {
		final LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);
		backButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View view, final MotionEvent event) {
				Helper.highlightButtonWithArrow(backButton);
				return false;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}

	//Replaces blanks with '+' signs in the given string
	private String replaceSpaces(final String badString) {
		String goodString = "";
		int i;

		// Each pass copies the text up to the next blank and adds a '+'. Example "a b c": i=0, j=1
		// gives "a+"; i becomes 2, j=3 gives "a+b+"; i becomes 4, no blank is left, and the loop
		// stops.
		for (i = 0; i < badString.length(); i++) {
			int j = badString.indexOf(" ", i);
			if (j <= 0) {
				break;
			}
			goodString += badString.substring(i, j) + "+";
			i = j;
		}
		// Appends the remainder after the last blank handled, such as "c" above, giving "a+b+c".
		goodString += badString.substring(i, badString.length());

		return goodString;
	}

	/**
	 * Thread for search requests
	 */
	private class RequestThread implements Runnable {

		@Override
		public void run() {
			String searchString = textfield.getText().toString();
			final String jsonString = requester
					.getStores(replaceSpaces(searchString));
			if (jsonString != null) {
				try {
					JsonHelper.parseLocation(jsonString, db);
				} catch (final JSONException e) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							pContext);
					builder.setMessage("Die Suche lieferte leider keine Ergebnisse.")
							.setCancelable(false).setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {
											dialog.cancel();
										}
									});
					// A dialog is built on the UI thread; this thread has no looper.
					runOnUiThread(new Runnable() {
						public void run() {
							builder.create();
						}
					});
				}
			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						pContext);
				builder.setMessage("Die Suche lieferte leider keine Ergebnisse.")
						.setCancelable(false).setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								});
				runOnUiThread(new Runnable() {
					public void run() {
						builder.create();
					}
				});
			}
			// Posted after success and after both failure branches, so the progress dialog is
			// dismissed and the results are checked once the request has ended.
			handler.post(callback);
		}
	}
}

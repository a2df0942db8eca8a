/*
 * Shows the name, address and opening hours of one store read from the database, and offers
 * navigation to it. onResume picks the store each time the screen returns. When the intent carries
 * changeStore, it takes the nearest stored store and enables the next button, which leads to the
 * store search. Otherwise it takes the id passed in the intent and hides that button. The cursor
 * opened there stays open for onRouteButtonClicked, which reads the address from it, and is closed
 * on the next resume or in onDestroy.
 */
package de.talvifen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.talvifen.R;
import de.talvifen.data.Helper;

public class StoreDetail extends ActivityDB {

	/**
	 * Kept open between onResume and the route dialog, which builds the destination from columns
	 * 5, 9 and 6.
	 */
	private Cursor storeCursor;
	private String nearestStoreId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_details);
		setEventForBackButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		final Bundle extras = getIntent().getExtras();
		// Without extras, nearestStoreId keeps its previous value.
		if (extras != null) {
			if (extras.getBoolean("changeStore")) {
				nearestStoreId = db.getNearestStore().get("_id");
				setEventForNextButton();
			} else {
				nearestStoreId = extras.getString("id");
				final LinearLayout nextButton = (LinearLayout) findViewById(R.id.nextButton);
				nextButton.setVisibility(View.INVISIBLE);
			}
		}

		// The last resume's cursor is closed before the store is read again.
		if (storeCursor != null) {
			storeCursor.close();
		}
		storeCursor = db.getStoreDetailCursor(nearestStoreId);
		// Moves to the single store row; the reads below assume it exists.
		storeCursor.moveToFirst();

		final TextView name = (TextView) findViewById(R.id.store_name);
		final TextView adresse = (TextView) findViewById(R.id.store_adr);
		final TextView time = (TextView) findViewById(R.id.store_time);
		final String oeffn = storeCursor.getString(7);
		// Column 7 holds the opening hours, split at the first '|', so "Mo-Fr 8-20|Sa 8-16" shows
		// as two lines; the text must contain a '|'.
		final int index = oeffn.indexOf("|");

		name.setText(storeCursor.getString(2) + " "
				+ storeCursor.getString(6));
		adresse.setText(storeCursor.getString(5) + "\n"
				+ storeCursor.getString(9) + " " + storeCursor.getString(6));
		time.setText(oeffn.substring(0, index) + "\n"
				+ oeffn.substring(index + 1));

	}

	public void onRouteButtonClicked(final View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder
				.setMessage(
						"Zur Navigation wird Google Navigation gestartet. Wollen Sie fortfahren?")
				.setCancelable(true).setPositiveButton("Ja",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								try {
									String location = storeCursor.getString(5)
											+ ", "
											+ storeCursor.getString(9)
											+ ", "
											+ storeCursor.getString(6);
									// The google.navigation: URI hands the address to a navigation
									// app; if no activity handles it, startActivity throws and the
									// catch shows a toast instead.
									final Intent i = new Intent(
											Intent.ACTION_VIEW,
											Uri
													.parse("google.navigation:q="
															+ location));
									startActivity(i);
								} catch (Exception e) {
									Toast toast = Toast
											.makeText(
													AngeboteGroup.group
															.getParent(),
													R.string.no_navigation_app_found,
													Toast.LENGTH_SHORT);
									toast.show();
								}
							}
						}).setNegativeButton("Nein",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Sets the on touch highlight style for the next button.
	 */
	public void setEventForNextButton() {
		final LinearLayout nextButton = (LinearLayout) findViewById(R.id.nextButton);
		nextButton.setOnTouchListener(new View.OnTouchListener() {
			// Returning false leaves the touch unconsumed, so the click listener below still fires
			// after the highlight.
			public boolean onTouch(final View view, final MotionEvent event) {
				Helper.highlightRoundedRecButton(nextButton);
				return false;
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(getApplicationContext(),
						Suchmaske.class);
				intent.putExtra("changeStore", true);
				// Opens the search inside AngeboteGroup with changeStore set, so its results
				// return to that group.
				AngeboteGroup.group.startAsChildActivity("SuchmaskeActivity",
						intent);

			}
		});
	}

	/**
	 * Sets the on touch highlight style for the back button.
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

	public void changeStore(View view) {
		final Intent intent = new Intent(getApplicationContext(),
				Suchmaske.class);
		intent.putExtra("changeStore", true);
		AngeboteGroup.group.startAsChildActivity("SuchmaskeActivity", intent);
	}

	@Override
	protected void onDestroy() {
		if (storeCursor != null) {
			storeCursor.close();
		}
		super.onDestroy();
	}

}

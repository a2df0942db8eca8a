/*
 * Lists the stores from a database cursor under a header with their count, and opens a store's
 * details inside FilialfinderGroup when a row is tapped.
 */
package de.talvifen.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.talvifen.R;
import de.talvifen.adapters.StoreCursorAdapter;
import de.talvifen.data.Helper;

public class StoreListe extends ActivityDB {
	
	Cursor storesCursor;
	
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.storelist);
		
		storesCursor = db.getStoresCursor();
		// startManagingCursor lets the activity deactivate, requery and close the cursor along
		// with its own lifecycle.
		startManagingCursor(storesCursor);
		
		final StoreCursorAdapter adapter = new StoreCursorAdapter(this, R.layout.listitem_stores, storesCursor);
		final TextView text = (TextView) findViewById(R.id.storelist_text);
		final ListView list = (ListView) findViewById(R.id.store_list);
		list.setAdapter(adapter);
		text.setText("Ihre Suchanfrage lieferte " + storesCursor.getCount() + " Filialen\nim Umkreis von 100 km.\n");
		
		//Show single store details via FilialfinderGroup
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The rows follow the cursor order, so moving to the clicked position yields that
				// store; column 0 is the id that StoreDetail reads from the "id" extra.
				storesCursor.moveToPosition(position);
				final Intent intent = new Intent(StoreListe.this.getParent(),
						StoreDetail.class);
				intent.putExtra("id", storesCursor.getString(0));
				FilialfinderGroup.group.startAsChildActivity("StoreDetailActivity", intent);
			}

		});
		
		setEventForBackButton();
	}
	
	/**
	 * Sets the on touch highlight style for the back button.
	 */
	public void setEventForBackButton() {
		final LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);
		backButton.setOnTouchListener(new View.OnTouchListener() {
			// Returning false keeps the touch unconsumed, so the click still closes the screen.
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
}

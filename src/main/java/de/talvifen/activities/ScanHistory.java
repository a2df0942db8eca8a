/*
 * Lists past scans from the inherited db inside ScannerGroup. onResume rebuilds the cursor,
 * adapter and click listener each time, and switches between the list and an empty-state panel by
 * row count. Tapping a row pushes a ScanResult child with that row's url. The next button asks
 * before deleting the whole history and then reruns onResume to refresh, while the back button
 * pops ScannerGroup.
 */
package de.talvifen.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.talvifen.R;
import de.talvifen.adapters.ScanResultCursorAdapter;
import de.talvifen.data.Helper;

public class ScanHistory extends ActivityDB {
	ListView list;
	ScanResultCursorAdapter adapter;
	/**
	 * Current history cursor, read by the item click listener to find the tapped row's url.
	 */
	private Cursor resultCursor;
	LinearLayout emptyTextContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.scan_history);
		
		list = (ListView)findViewById(R.id.result_list);
		
		emptyTextContainer = (LinearLayout) findViewById(R.id.empty_scan_list);
				
		setEventForNextButton();
		setEventForBackButton();
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Re-queried on every resume, so the list reflects deletions and new scans. The last
		// cursor is released first.
		if (resultCursor != null) {
			stopManagingCursor(resultCursor);
			resultCursor.close();
		}
		resultCursor = db.getScanHistoryCursor();
		startManagingCursor(resultCursor);
		
		adapter = new ScanResultCursorAdapter(ScanHistory.this, R.layout.listitem_scanhistory, resultCursor);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent(ScanHistory.this.getParent(), ScanResult.class);
			// Moving the cursor to the tapped position makes column 1 that row's url; tapping
			// position 2 reads the url from the third row.
			resultCursor.moveToPosition(position);
			i.putExtra("url", resultCursor.getString(1));
			// Every result is pushed under the same id, ScanHistoryActivity.
			ScannerGroup.group.startAsChildActivity("ScanHistoryActivity", i);
				
            }
        });
		
		//check if cursor contains items
		if(resultCursor.getCount() == 0){
			emptyTextContainer.setVisibility(View.VISIBLE);
			list.setVisibility(View.INVISIBLE);				
		}
		else{
			emptyTextContainer.setVisibility(View.INVISIBLE);
			list.setVisibility(View.VISIBLE);
		}
		
	}
	
	/*
	 * Set eventlistener for next button
	 */
	public void setEventForNextButton() {
		//highlight button on touch
		final LinearLayout nextButton = (LinearLayout)findViewById(R.id.nextButton);		
		nextButton.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				Helper.highlightRoundedRecButton(nextButton);
				// Returning false leaves the touch unconsumed, so the click listener still runs.
				return false;
			}
		});
		
		//Set event listeners for cklick
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//TODO: change ShopList-method to ScanList method
				AlertDialog.Builder builder = new AlertDialog.Builder(ScanHistory.this.getParent());
				builder.setMessage(R.string.really_delete_shopping_list)
				       .setCancelable(false)
				       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   ScanHistory.this.db.deleteScanHistory();
				        	   // Calling onResume directly requeries the now empty history and
				        	   // shows the empty panel.
				        	   onResume();
				           }
				       })
				       .setNegativeButton("Abbruch", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
				
				// Runs as soon as the dialog is shown, not after the answer, because show does not
				// block.
				Helper.resetRoundedRecButton(nextButton);
			}
			
		});
	}
	
	public void setEventForBackButton(){
		//Set Event for Back Button
		final LinearLayout backButton = (LinearLayout)findViewById(R.id.backButton);
		backButton.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
						Helper.highlightButtonWithArrow(backButton);
				return false;
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks ScannerGroup to finish its top screen.
				ScannerGroup.group.popView();
			}
		});

	}

}

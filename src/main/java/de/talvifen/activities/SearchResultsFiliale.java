package de.talvifen.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.talvifen.R;
import de.talvifen.adapters.SearchResultCursorAdapter;
import de.talvifen.data.DataInterface;
import de.talvifen.data.db.ArtikelDatabase;
import de.talvifen.service.DataRequester;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists store search results. Choosing one saves its coordinates and downloads that store's data.
 * When the download succeeds, two screens are closed in the group it runs in.
 */
public class SearchResultsFiliale extends ActivityDB {

	private Cursor resultCursor;
    private ProgressDialog dialog;
	Context pContext;
	Activity myActivity;
	Handler downloadHandler;
	Runnable downloadCallback;
	//true when started to change the store from the offers view
	boolean changeStore = false;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.search_results_filiale);
        setEventForBackButton();
        db = new ArtikelDatabase(this);
        
        // The parent context is used for dialogs and for DataRequester, because this activity is
        // hosted in a group.
        pContext = this.getParent();
        myActivity = this;
        
        resultCursor = db.getSearchResultsCursor();
        startManagingCursor(resultCursor);    
        
        if(getIntent().getExtras() != null){
        	Bundle extras = getIntent().getExtras();
        	// A missing flag reads as false, which keeps the store finder path.
        	if(extras.getBoolean("changeStore")){
        		changeStore = true;        		
        	}
        }
        
        final SearchResultCursorAdapter adapter = new SearchResultCursorAdapter(SearchResultsFiliale.this, R.layout.listitem_searchresult_filiale, resultCursor);
        final ListView list = (ListView)findViewById(R.id.result_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//call requestthread to new store data
				dialog  = ProgressDialog.show(getParent(), "", "Bitte warten. Die Daten werden geladen.", true);
				resultCursor.moveToPosition(position);
				// Column 1 is passed as latitude and column 2 as longitude.
				loadNewStoreData(resultCursor.getString(1), resultCursor.getString(2));
			}
		});
    }
    
	public void setEventForBackButton(){
		//Set Event for Back Button
		LinearLayout backButton = (LinearLayout)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	//call requestthread and loadnewstoredata
	public void loadNewStoreData(String lat, String lon){
		//only performed if user selects store to download data for
		SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// Float.parseFloat throws NumberFormatException on non-numeric coordinates, before the
		// download thread starts.
		editor.putFloat("latitude", Float.parseFloat(lat));
		editor.putFloat("longitude", Float.parseFloat(lon));
		editor.commit();
	
		Thread downloadThread = new Thread(new RequestThread(lat, lon));		
		// Created on the UI thread, so the posted callback runs there.
		this.downloadHandler = new Handler();
		//this is executed after thread has ended
		this.downloadCallback = new Runnable(){
		
			public void run() {
				SearchResultsFiliale.this.dialog.dismiss();
				if(changeStore){
					//global variable to indicate to reload data in angebote activity
					Angebote.storeChanged = true;
					// Closes the two top screens of the offers group, returning to the screen
					// beneath them.
					AngeboteGroup.group.doublefinish();
				}
				else{
					//global variable to indicate to reload data in angebote activity
					Angebote.storeChanged = true;
					FilialfinderGroup.group.doublefinish();
				}
			}
		};
		downloadThread.start();
	}
	
	
	private class RequestThread implements Runnable{
		
		private String lat, lon;
		
		public RequestThread(String lat, String lon){
			this.lat = lat;
			this.lon = lon;
		}
		
		public void run() {
		
		SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
		// The new store's data replaces the old store's, as on start.
		final DataInterface dataInterface = new DataInterface(SearchResultsFiliale.this.pContext);
		dataInterface.wipeData();
		dataInterface.closeDb();
		DataRequester requester = new DataRequester(SearchResultsFiliale.this.pContext);
		String nearestStoreId = requester.getStoresForLatLong(lat, lon);
		
		try{
			requester.getAssortmentCategories(nearestStoreId);
			requester.getAssortment(nearestStoreId, "1", "100");
			requester.getNextBargainDates();
			requester.getNextBargains(nearestStoreId);
			
			//only reached if none of the requests failed
			editor.putString("nearest_store", nearestStoreId);
			editor.commit();
			// Posted through the handler because the callback dismisses the dialog and changes
			// views on the UI thread.
			downloadHandler.post(downloadCallback);
		}
		catch(Exception e){
			// The error text must be set on the UI thread. The dialog stays open showing the hint
			// instead of the loading text.
			myActivity.runOnUiThread(new Runnable() {
				public void run() {
					dialog.setTitle(myActivity.getResources().getString(R.string.hint));
					dialog.setMessage(myActivity.getResources().getString(R.string.error_json_light));
					
					final Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							dialog.dismiss();
							timer.cancel();
						}
					};
					// The dialog is dismissed 2000 ms later, from the Timer's own thread, which then
					// ends.
					timer.schedule(task, 2000);					
				}
			});				
		}
		}
	}

}

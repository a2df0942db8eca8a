package de.talvifen.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import de.talvifen.R;
import de.talvifen.adapters.StoreIconsOverlay;
import de.talvifen.data.Helper;

import java.util.List;

/**
 * Filialfinder. Zeigt die Filialen auf einer Karte an.
 * 
 */
public class Filialfinder extends MapActivityDB {

	private MapView mapView;
	private MapController mc;
	private GeoPoint position;
	private MyLocationOverlay myLocOl;
	private Drawable drawable;
	private StoreIconsOverlay itemizedoverlay;
	ProgressDialog dialog;
	Handler handler;
	Runnable callback;
	private SharedPreferences preferences;
	public static final String PREFS_NAME = "preferences";
	private Cursor mCursor;

	private List<Overlay> mapOverlays;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.finder);
		
		//MAPVIEW
		mapView = (MapView) findViewById(R.id.mapview);

		// Methods for zoom buttons
		mapView.setBuiltInZoomControls(true);
		
		// Bild
		mapOverlays = mapView.getOverlays();
		drawable = this.getResources()
				.getDrawable(R.drawable.pin);
		itemizedoverlay = new StoreIconsOverlay(drawable, getParent());

		// Location
		myLocOl = new MyLocationOverlay(getParent(), mapView);
		myLocOl.enableMyLocation(); // Enables Location of user on MapView
		myLocOl.enableCompass(); // Shows Compass of user on MapView
		// Added once here; onResume and onPause only switch location and compass updates on and
		// off.
		mapOverlays.add(myLocOl); // Necessary once for first time
		
		setEventForNextButton();
		setEventForBackButton();

		
	}
	

		
	@Override
	protected void onPause() {
		// Stops location and compass updates while the map is not in the foreground.
		myLocOl.disableMyLocation(); // Removes location from MapView
		myLocOl.disableCompass();
		
		super.onPause();
	}
		
		@Override
		protected void onResume() {

			super.onResume();
			// Store Marker
			if (mCursor != null) {
				stopManagingCursor(mCursor);
				mCursor.close();
			}
			mCursor = db.getStoresCursor();
			// The activity manages the cursor's lifecycle. A new cursor is fetched on every
			// resume, and the last one is released first.
			startManagingCursor(mCursor);
			
			// Sets the center of the map
			mc = mapView.getController();
			myLocOl.enableMyLocation();
			myLocOl.enableCompass();
		
			// Uses the last saved position; without one the map centres on 50° N, 8° E.
			preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			float default_breite = 50;
			float default_laenge = 8;
			
			// Auslesen
			double breite = preferences.getFloat("latitude", default_breite);
			double laenge = preferences.getFloat("longitude", default_laenge);
			
			// GeoPoint takes microdegrees, so 50.0 becomes 50,000,000.
			position = new GeoPoint((int) (breite * 1E6), (int) (laenge * 1E6));
			
			
			mc.animateTo(position);
			mc.setZoom(12);
			

			// The pins are built anew on each resume, in one overlay that replaces the last.
			mapOverlays.remove(itemizedoverlay);
			itemizedoverlay = new StoreIconsOverlay(drawable, getParent());
			int storeCount=0;
			// while loop of cursor, at most 30 stores
			while (mCursor.moveToNext() && storeCount < 30) {
				// Stored values are divided by 60 and scaled to microdegrees; for example, 3000
				// gives 50° and then 50,000,000. Column 3 goes into GeoPoint's first (latitude)
				// argument and column 4 into its longitude argument.
				double breiteP = Double.valueOf(mCursor.getString(3))/60 * 1E6;
				double laengeP = Double.valueOf(mCursor.getString(4))/60 * 1E6;
				GeoPoint point = new GeoPoint((int) breiteP, (int) laengeP);
				// The title is column 2 and the snippet is columns 5 and 6 joined by a comma.
				// Column 0 is passed along with the item.
				OverlayItem overlayitem = new OverlayItem(point,
						mCursor.getString(2), mCursor.getString(5) + ", "
								+ mCursor.getString(6));
				itemizedoverlay.addOverlay(overlayitem, mCursor.getString(0));
				storeCount++;
			}
			if (storeCount > 0) {
				mapOverlays.add(itemizedoverlay);
			}
		}

		@Override
		protected boolean isRouteDisplayed() {
			// No route is shown on this map.
			return false;
		}

		@Override
		public void onNewIntent(Intent newIntent) {
			super.onNewIntent(newIntent);
		}

		@Override
		protected void onDestroy() {
			
			super.onDestroy();
		}

		
		//BackButton-Events
		public void setEventForBackButton() {
			final LinearLayout backButton = (LinearLayout) findViewById(R.id.backButton);
		backButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Helper.highlightRoundedRecButton(backButton);
				return false;
			}

		});
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(getParent(), StoreListe.class);
				// Started as a child of FilialfinderGroup, so back returns to the map.
				FilialfinderGroup.group.startAsChildActivity("FilialfinderListActivity",i);
				
			}

		});
	}
		
		//NextButton
		public void setEventForNextButton(){
			final LinearLayout nextButton = (LinearLayout) findViewById(R.id.nextButton);
			nextButton.setOnTouchListener(new View.OnTouchListener(){

				public boolean onTouch(View v, MotionEvent event) {
					Helper.highlightRoundedRecButton(nextButton);
					return false;
				}
				
			});
			nextButton.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
						Intent i = new Intent(getParent(), Suchmaske.class);
						FilialfinderGroup.group.startAsChildActivity("FilialfinderSearchActivity",i);
						 
				}
				
			});
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Returns false without calling super, so this activity handles no key itself.
			return false;
		}



	

}

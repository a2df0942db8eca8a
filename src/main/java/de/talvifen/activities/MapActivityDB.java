/*
 * Map screen base that opens an ArtikelDatabase as db in onCreate and closes it in onDestroy. It
 * reports that no route is shown.
 */
package de.talvifen.activities;

import android.os.Bundle;

import com.google.android.maps.MapActivity;

import de.talvifen.data.db.ArtikelDatabase;

public class MapActivityDB extends MapActivity {
	
	public ArtikelDatabase db;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		db = new ArtikelDatabase(this);
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		db.close();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}

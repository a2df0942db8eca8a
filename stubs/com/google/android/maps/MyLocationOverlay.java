/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves.
 * It keeps only the members that the app calls and draws no map.
 */
package com.google.android.maps;

import android.content.Context;

/**
 * The user's position on the map; the stand-in shows nothing.
 */
public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}

	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}
}

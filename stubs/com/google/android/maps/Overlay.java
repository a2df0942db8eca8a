/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves.
 * It keeps only the members that the app calls and draws no map.
 */
package com.google.android.maps;

public abstract class Overlay {

	/**
	 * Called by the map with the position that was tapped; true when the overlay handled it.
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}

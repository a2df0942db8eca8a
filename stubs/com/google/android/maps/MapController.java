/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves.
 * It keeps only the members that the app calls and draws no map.
 */
package com.google.android.maps;

public class MapController {

	GeoPoint center;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setZoom(int zoomLevel) {
	}
}

/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves.
 * It keeps only the members that the app calls and draws no map.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}

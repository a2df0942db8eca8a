/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves.
 * It keeps only the members that the app calls and draws no map.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of markers. Subclasses hand in their items through createItem and size, read when they
 * call populate.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	/**
	 * Called with the index of the tapped item.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Picks the item nearest the tapped point and hands its index to onTap(int).
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		int nearest = -1;
		double nearestDistance = Double.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			GeoPoint p = items.get(i).getPoint();
			double dLat = p.getLatitudeE6() - point.getLatitudeE6();
			double dLon = p.getLongitudeE6() - point.getLongitudeE6();
			double distance = dLat * dLat + dLon * dLon;
			if (distance < nearestDistance) {
				nearest = i;
				nearestDistance = distance;
			}
		}
		return nearest >= 0 && onTap(nearest);
	}
}

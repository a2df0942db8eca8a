package de.talvifen.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import de.talvifen.activities.FilialfinderGroup;
import de.talvifen.activities.StoreDetail;

import java.util.ArrayList;

/**
 * The store pins of the map. A tapped pin opens that store's detail in the finder tab.
 */
public class StoreIconsOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	/**
	 * The stores table's _id of each item, at the same index.
	 */
	private ArrayList<String> storeIds = new ArrayList<String>();
	private Context context;

	public StoreIconsOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
		this.context = context;
	}

	public void addOverlay(OverlayItem item, String storeId) {
		items.add(item);
		storeIds.add(storeId);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		Intent intent = new Intent(context, StoreDetail.class);
		intent.putExtra("id", storeIds.get(index));
		FilialfinderGroup.group.startAsChildActivity("StoreDetailActivity", intent);
		return true;
	}
}

/*
 * Shows store rows from a cursor in a list by overriding getView, which inflates the layout for
 * each position and fills the city, street and distance text views straight from fixed cursor
 * column indexes, so the superclass's column-to-view mapping and the newView/bindView overrides
 * play no part in what is drawn.
 */
package de.talvifen.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import de.talvifen.R;

public class StoreCursorAdapter extends SimpleCursorAdapter {

	
	/**
	 * Paired by position with ANZEIGE_SPALTEN for the superclass, so both arrays must keep the
	 * same order and length.
	 */
	private static final int[] SIMPLE_LIST_VIEW_IDS = { R.id.city_text,
			R.id.str_text, R.id.dst_text };
	private static final String[] ANZEIGE_SPALTEN = { "city", "street",
			"distance" };
	private int resId = 0;
	private LayoutInflater inflater;
	private Context context;
	private Cursor dataCursor;
	public StoreCursorAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c, ANZEIGE_SPALTEN, SIMPLE_LIST_VIEW_IDS);
		this.resId = layout;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.dataCursor = c;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The column reads below use this position of the shared cursor.
		dataCursor.moveToPosition(position);
		// A new row is inflated on every call and convertView is not reused.
		View row = inflater.inflate(resId, parent, false);
		TextView cityText, streetText, distanceText;
		try {
			cityText = (TextView) row.findViewById(R.id.city_text);
			streetText = (TextView) row.findViewById(R.id.str_text);
			distanceText = (TextView) row.findViewById(R.id.dst_text);
		} catch (ClassCastException e) {
			
			throw e;
		}
		// Columns are read by index (6, 5, 8) and not by the names in ANZEIGE_SPALTEN. The
		// distance gets a metre suffix, so "350" shows as "350 m".
		cityText.setText(dataCursor.getString(6));
		streetText.setText(dataCursor.getString(5));
		distanceText.setText(dataCursor.getString(8)+" m");
		return row;
	}
	
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
							
		}

}

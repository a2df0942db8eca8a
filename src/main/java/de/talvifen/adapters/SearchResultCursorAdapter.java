/*
 * Binds a cursor of search results to rows showing a city and a region. getView moves the cursor
 * to the requested position and fills a freshly inflated row by column index, bypassing the
 * superclass's "city" and "cty" mapping.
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

public class SearchResultCursorAdapter extends SimpleCursorAdapter {

	private Context context;
	private Cursor dataCursor;
	private int resId = 0;

	private LayoutInflater inflater;
	private static final int[] SIMPLE_LIST_VIEW_IDS = new int[] { R.id.result_city, R.id.result_region};
	private static final String[] ANZEIGE_SPALTEN = new String[] { "city", "cty"};

	public SearchResultCursorAdapter(Context context, int textViewResourceId, Cursor data) {
		super(context, textViewResourceId, data, ANZEIGE_SPALTEN, SIMPLE_LIST_VIEW_IDS);

		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.dataCursor = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		dataCursor.moveToPosition(position);

		View row = inflater.inflate(this.resId, parent, false);

		TextView city;
		TextView region;

		try {
			city = (TextView) row.findViewById(R.id.result_city);
			region = (TextView) row.findViewById(R.id.result_region);
		} catch (ClassCastException e) {

			throw e;
		}

		// Text comes from columns 6 and 7, so the query's column order, not the column names given
		// to the superclass, decides what each row shows.
		city.setText(dataCursor.getString(6));
		region.setText(dataCursor.getString(7));

		return row;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		return null;
	}
}

/*
 * Binds a cursor of scan results to rows showing a URL and a date. getView moves the cursor to the
 * requested position and fills a freshly inflated row itself, reading columns by index instead of
 * through the superclass's column mapping.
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

public class ScanResultCursorAdapter extends SimpleCursorAdapter {

	private Context context;
	private Cursor dataCursor;
	private int resId = 0;

	private LayoutInflater inflater;
	private static final int[] SIMPLE_LIST_VIEW_IDS = new int[] { R.id.scan_url, R.id.scan_date };
	private static final String[] ANZEIGE_SPALTEN = new String[] { "url", "date" };

	public ScanResultCursorAdapter(Context context, int textViewResourceId, Cursor data) {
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

		TextView url;
		TextView date;

		try {
			url = (TextView) row.findViewById(R.id.scan_url);
			date = (TextView) row.findViewById(R.id.scan_date);
		} catch (ClassCastException e) {

			throw e;
		}

		// Columns 1 and 2 are read, so the query must put the URL and the date there; column 0 is
		// never shown.
		url.setText(dataCursor.getString(1));
		date.setText(dataCursor.getString(2));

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

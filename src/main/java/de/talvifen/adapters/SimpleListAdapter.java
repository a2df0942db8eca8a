/*
 * Shows each map's "title" value as HTML-styled text in a newly inflated row.
 */
package de.talvifen.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.talvifen.R;

import java.util.List;
import java.util.Map;

public class SimpleListAdapter extends ArrayAdapter<Map<String, ?>> {
	private Context context;
	private List<Map<String, ?>> listitem;
	private int resId = 0;
	private LayoutInflater inflater;

	public SimpleListAdapter(Context context, int textViewResourceId, List<Map<String, ?>> data) {
		// Passes 0 as the superclass resource and keeps the real layout id in resId for the
		// inflate in getView.
		super(context, 0, data);

		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.listitem = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = inflater.inflate(this.resId, parent, false);

		TextView title;
		
		try {
			title = (TextView) row.findViewById(R.id.text2);
		} catch (ClassCastException e) {

			throw e;
		}
		// Html.fromHtml turns tags such as <b> into styling; a map without "title" makes toString
		// throw NullPointerException.
		Spanned htmlString = Html.fromHtml(listitem.get(position).get("title").toString(), null, null);
		title.setText(htmlString);
		
		return row;
	}
}

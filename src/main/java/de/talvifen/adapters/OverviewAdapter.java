/*
 * Builds a collapsible category overview from maps whose key chooses the row type. "_cat" keys
 * become section headers, the two "_subcat" keys become sub-rows, and "next_store" becomes its own
 * item. The public static flags are shared by every instance. They decide each header's arrow and
 * whether subcategory rows are inflated at all.
 */
package de.talvifen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.talvifen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OverviewAdapter extends ArrayAdapter<Map<String, String>> {
	public static boolean showBargianSubCat = true;
	public static boolean showAssortmentSubCat = false;
	private ArrayList<Map<String,String>> listElements;
	private Context myContext;

	public OverviewAdapter(Context context, int textViewResourceId,
			List<Map<String,String>> objects) {
		super(context, textViewResourceId, objects);
		// The cast requires the caller to pass an ArrayList; any other List throws
		// ClassCastException here.
		this.listElements = (ArrayList<Map<String,String>>) objects;
		myContext = context;
	}
	@Override
	public int getCount() {
		return listElements.size();
	}
	@Override
	public Map<String,String> getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the current row that requested for View Update
		final Map<String,String> rowElement = listElements.get(position);

		LayoutInflater layoutInfl = (LayoutInflater) myContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The key the keySet yields first picks the row type, which for a one-entry map is its
		// only key; an empty map makes keyArray[0] throw ArrayIndexOutOfBoundsException.
		String keyArray[] = rowElement.keySet().toArray(
				new String[rowElement.size()]);
		String key = keyArray[0];
		View result = convertView;

		//If labels are present then apply corresponding parameter to the list item
		if ((key.compareTo("bargain_cat") == 0)
				|| (key.compareTo("assortment_cat") == 0)
				|| (key.compareTo("norma24_cat") == 0)) {
			result = layoutInfl.inflate(R.layout.list_header, null);
			TextView sectionTextView = (TextView) result
			.findViewById(R.id.list_header_text);
			sectionTextView.setText(rowElement.get(key));

			ImageView sectionImgView = (ImageView) result
			.findViewById(R.id.iconSection);

			// A down arrow marks a section whose sub-rows are shown and a right arrow one that is
			// collapsed; "norma24_cat" has no flag, so it always gets the right arrow.
			if (((key.compareTo("bargain_cat") == 0) && showBargianSubCat)
					|| ((key.compareTo("assortment_cat") == 0) && showAssortmentSubCat)) {
				sectionImgView.setImageResource(R.drawable.arrow_white_down);
			} else {
				sectionImgView.setImageResource(R.drawable.arrow_white_right);
			}
		}
		// A subcat row whose flag is false matches no branch, so the convertView passed in is
		// returned as it is.
		if ((key.compareTo("bargain_subcat") == 0 && showBargianSubCat)
				|| (key.compareTo("assortment_subcat") == 0 && showAssortmentSubCat)) {
			result = layoutInfl.inflate(R.layout.listitem1, null);
			TextView textView = (TextView) result.findViewById(R.id.text2);
			textView.setText(rowElement.get(key));
		}
		if (key.compareTo("next_store") == 0) {
			result = layoutInfl.inflate(R.layout.listitem3, null);
			TextView textView = (TextView) result.findViewById(R.id.text2);
			textView.setText(rowElement.get(key));
		}
		return result;
	}
}

/*
 * Shows article maps as list rows, followed by one extra customer-info footer row. getView picks
 * the row type from the position and from the map's "section" value. Article rows get a title, a
 * German-style price, the price addition and a preview image requested from the ImageLoader.
 * Header rows show only the section text. When an image arrives later, the loader's callback sets
 * it and calls notifyDataSetChanged so the list redraws.
 */
package de.talvifen.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.talvifen.R;
import de.talvifen.service.ImageLoader;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ArtikelListCursorAdapter extends ArrayAdapter<HashMap<String, String>> {
	ArrayList<HashMap<String, String>> listData;
	private int resId = 0;
	private LayoutInflater inflater;
	int resId_header;
	/**
	 * Total row count returned by getCount, fixed once in the constructor; three articles give 4,
	 * with position 3 as the footer.
	 */
	int listElementsCount;

	private ImageLoader imageLoader;

	public ArtikelListCursorAdapter(
			Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> data) {
		super(context, textViewResourceId, data);

		this.resId = textViewResourceId;
		this.listData = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(context);

		// one extra row for the customer info footer
		listElementsCount = listData.size() + 1;
	}

	@Override
	public int getCount() {

		super.getCount();
		return listElementsCount;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		View row = null;

		// The footer test comes first because listData has no entry at that position, so
		// get(position) would throw IndexOutOfBoundsException.
		if (position == listElementsCount - 1) {

			row = inflater.inflate(R.layout.kundeninfo, parent, false);
		} else if (listData.get(position).get("section") == null) {

			// Reached only for maps without a "section" value; maps that have one fall through to
			// the header branch below.
			row = inflater.inflate(this.resId, parent, false);
			final HashMap<String, String> listElement = listData.get(position);

			TextView title;
			final ImageView image;
			TextView price;
			TextView price_extra;

			try {
				title = (TextView) row.findViewById(R.id.title);
				image = (ImageView) row
						.findViewById(R.id.preview_icon);
				price = (TextView) row.findViewById(R.id.price);
				price_extra = (TextView) row.findViewById(R.id.price_extra);
			} catch (ClassCastException e) {

				throw e;
			}

			// "<br>" markers in the name become spaces, so the title reads as one line.
			title.setText(listElement.get("name").replace("<br>", " "));

			String pt = listElement.get("price");
			pt = pt.replace(".", ",");

			// Whole prices get a dash, so "3" becomes "3,-". Otherwise the unmodified string is
			// parsed, so it must use '.', and "2.5" becomes "2,50".
			if (pt.contains(",") == false) {

				pt += ",-";
			} else {

				double ptdouble = Double.parseDouble(listElement.get("price"));
				pt = String.format(Locale.GERMAN, "%.2f", ptdouble);
			}

			price.setText(pt);
			price_extra.setText(listElement.get("price_addition"));

			image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// loadImage either returns a bitmap at once or later hands one to the listener, which
			// sets it on this row's ImageView and redraws the list; a MalformedURLException leaves
			// the icon empty.
			Bitmap cachedImage = null;
			try {

				cachedImage = imageLoader.loadImage("http://www.store.example"
						+ listElement.get("image_preview_url"),new ImageLoader.ImageLoadedListener() {
							public void imageLoaded(Bitmap imageBitmap) {
								image.setImageBitmap(imageBitmap);
								notifyDataSetChanged();
							}
						});
			} catch (MalformedURLException e) {

			}

			if (cachedImage != null) {
				image.setImageBitmap(cachedImage);
			}
		} else {
			row = inflater.inflate(R.layout.list_header, parent, false);
			ImageView activeFileIcon = (ImageView) row
					.findViewById(R.id.iconSection);
			// INVISIBLE hides the section icon but, unlike GONE, keeps its space in the header
			// layout.
			activeFileIcon.setVisibility(View.INVISIBLE);

			final HashMap<String, String> listElement = listData.get(position);
			TextView titleView = (TextView) row
					.findViewById(R.id.list_header_text);
			titleView.setText(listElement.get("section"));
		}

		return row;
	}
}

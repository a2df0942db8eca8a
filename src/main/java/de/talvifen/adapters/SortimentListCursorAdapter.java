/*
 * Shows assortment article maps as rows, with no headers and no footer, so the row count is the
 * data size. Each row gets a title, a German-style price, the price addition and a preview image
 * from the ImageLoader. The image callback sets the bitmap and calls notifyDataSetChanged so the
 * list redraws.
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

public class SortimentListCursorAdapter extends  ArrayAdapter<HashMap<String, String>> {
	ArrayList<HashMap<String, String>> listData;
	private int resId = 0;
	private LayoutInflater inflater;
	int resId_header;

	private ImageLoader imageLoader;

	public SortimentListCursorAdapter(Context context,int textViewResourceId,ArrayList<HashMap<String, String>> data) {
		super(context, textViewResourceId, data);

		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listData = data;
	    imageLoader=new ImageLoader(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final HashMap<String, String> listElement = listData.get(position);
		
		// A new row is inflated on every call, replacing the view passed in, so the image listener
		// below always targets the ImageView of the row returned here.
		convertView = inflater.inflate(this.resId, parent, false);
		
		TextView title;
		final ImageView image;
		TextView price;
		TextView price_extra;
		TextView price_star;
		
		try {
			title = (TextView) convertView.findViewById(R.id.title);
			image = (ImageView) convertView.findViewById(R.id.preview_icon);
			price = (TextView) convertView.findViewById(R.id.price);
			price_extra = (TextView) convertView.findViewById(R.id.price_extra);
			price_star = (TextView) convertView.findViewById(R.id.price_star);
			
		} catch (ClassCastException e) {

			throw e;
		}
		// The star field is always cleared, because this list marks no bargain items.
		price_star.setText("");
		// "<br>" markers in the name become spaces, so the title reads as one line.
		title.setText(listElement.get("name").replace("<br>"," "));
		
		String pt = listElement.get("price");
		pt = pt.replace(".", ",");

		// "3" becomes "3,-". A decimal price must use '.' because the original string is parsed,
		// and it is formatted to two places with a comma.
		if (pt.contains(",") == false) {

			pt += ",-";
		} else {

			double ptdouble = Double.parseDouble(listElement.get("price"));
			pt = String.format(Locale.GERMAN, "%.2f", ptdouble);
		}

		price.setText(pt);
		price_extra.setText(listElement.get("price_addition"));

		image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// If loadImage returns a bitmap it is shown at once; otherwise the listener sets it later.
		// A MalformedURLException leaves the icon empty.
		Bitmap cachedImage = null;
		try {
			cachedImage = imageLoader.loadImage("http://www.store.example" + listElement.get("image_preview_url"),new ImageLoader.ImageLoadedListener() {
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
		return convertView;
	}
}

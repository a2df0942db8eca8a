/*
 * Shows the shopping list entries as editable rows, followed by a customer-info footer that
 * switches tabs when tapped. Each row shows name, price (with a star for "bargains" items), a
 * quantity field and a done checkbox, and writes any change straight to ArtikelDatabase. Tapping a
 * row offers details, delete or cancel. Focusing the quantity field opens a 0 to 20 picker, where
 * 0 deletes the entry. After a delete or a quantity change, the adapter calls onResume on the
 * Einkaufsliste that EkListGroup.group currently shows, so the list is rebuilt from the database.
 */
package de.talvifen.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.talvifen.R;
import de.talvifen.activities.ArtikelDetail;
import de.talvifen.activities.CustomArticle;
import de.talvifen.activities.Einkaufsliste;
import de.talvifen.activities.EkListGroup;
import de.talvifen.activities.TabNavigator;
import de.talvifen.data.db.ArtikelDatabase;
import de.talvifen.data.db.tbl.EKlistTbl;
import de.talvifen.service.ImageLoader;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class EKlistCursorAdapter extends ArrayAdapter<HashMap<String, String>> {
	private ArrayList<HashMap<String, String>> ekElements;
	private int resId = 0;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private static final int[] SIMPLE_LIST_VIEW_IDS = new int[] { R.id.title, R.id.preview_icon,
			R.id.price_extra, R.id.price, R.id.number_field };
	private static final String[] ANZEIGE_SPALTEN = new String[] { "name", "image_preview_url",
			"price_addition", "price", EKlistTbl.COUNT };
	/**
	 * Row count returned by getCount: entries plus one footer, fixed in the constructor; two
	 * entries give 3, with position 2 as the footer.
	 */
	private int listSize;
	private Einkaufsliste parentActivity;
	private ArtikelDatabase database;
	SharedPreferences preferences;

	public EKlistCursorAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> data, Einkaufsliste parent) {
		super(context, textViewResourceId, data);

		this.resId = textViewResourceId;
		this.ekElements = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		imageLoader = new ImageLoader(context);

		// one extra row for the customer info footer
		listSize = ekElements.size() + 1;

		preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		parentActivity = parent;
		// One database handle shared by all row listeners for deletes, quantity updates and
		// checked-state updates.
		database = new ArtikelDatabase(context);
	}

	@Override
	public int getCount() {

		super.getCount();
		return listSize;
	}

	// timestamps used to suppress the quantity dialog from reopening right after it closed
	private long t0 = 0, t1 = 1;
	int viewId = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = null;

		// The footer test comes first so that ekElements.get is never called one past the end.
		if (listSize - 1 == position) {
			row = inflater.inflate(R.layout.kundeninfo, parent, false);

			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Relies on TabNavigator.instance and its tabHost already being set when the
					// footer is tapped.
					TabNavigator.instance.tabHost.setCurrentTab(4);
				}
			});
		} else {
			final HashMap<String, String> ekElement = ekElements.get(position);

			row = inflater.inflate(this.resId, parent, false);

			TextView name;
			TextView price_ext;
			TextView price;
			final ImageView image;
			final EditText tf;
			final CheckBox cb;
			LinearLayout layout;
			TextView price_star;

			try {
				name = (TextView) row.findViewById(R.id.title);
				price_ext = (TextView) row.findViewById(R.id.price_extra);
				price = (TextView) row.findViewById(R.id.price);
				image = (ImageView) row.findViewById(R.id.preview_icon);
				tf = (EditText) row.findViewById(R.id.number_field);
				cb = (CheckBox) row.findViewById(R.id.ekl_checkbox);
				layout = (LinearLayout) row.findViewById(R.id.price_extra_box);
				price_star = (TextView) row.findViewById(R.id.price_star);
			} catch (ClassCastException e) {

				throw e;
			}

			// Here "<br>" is removed without a space, so "a<br>b" becomes "ab".
			name.setText(ekElement.get("name").replace("<br>", ""));
			price_ext.setText(ekElement.get("price_addition"));

			String pt = ekElement.get("price");
			pt = pt.replace(".", ",");

			// "3" becomes "3,-". A decimal price must use '.' because the original string is
			// parsed, and it is formatted to two places with a comma.
			if (pt.contains(",") == false) {
				pt += ",-";
			} else {
				double ptdouble = Double.parseDouble(ekElement.get("price"));
				pt = String.format(Locale.GERMAN, "%.2f", ptdouble);
			}
			price.setText(pt);

			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Every entry needs a product_type, because equalsIgnoreCase on a missing value throws
			// NullPointerException.
			String cat = ekElement.get("product_type");

			if (cat.equalsIgnoreCase("bargains")) {
				price_star.setText("*");
			} else {
				price_star.setText("");
			}

			// The dialog's positive button reads product_type again at click time to decide which
			// detail screen to open.
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String pButtonText = "Details";
					if (ekElement.get("product_type").equalsIgnoreCase("custom")) {
						pButtonText = "Details";
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("Was wollen Sie mit dem ausgewählten Artikel tun?")
							.setCancelable(true).setPositiveButton(pButtonText,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int id) {
											String prod_type = ekElement.get("product_type");
											// Custom articles open CustomArticle in edit mode by
											// _id. Other types open ArtikelDetail with _id, type
											// and article_id. Both start as the child activity
											// "EklistDetails" in EkListGroup.
											if (prod_type.equalsIgnoreCase("custom")) {
												Intent intent = new Intent(context,
														CustomArticle.class);
												intent.putExtra("id", ekElement.get("_id"));
												intent.putExtra("edit", true);

												EkListGroup.group.startAsChildActivity(
														"EklistDetails", intent);
											} else {
												Intent intent = new Intent(context,
														ArtikelDetail.class);
												intent.putExtra("id", ekElement.get("_id"));
												intent.putExtra("type", prod_type);
												intent.putExtra(
														"article_id",
														ekElement.get("article_id"));
												intent.putExtra("eklist", true);

												EkListGroup.group.startAsChildActivity(
														"EklistDetails", intent);
											}
										}
									})
							.setNeutralButton("Artikel löschen",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Deletes by _id, refreshes the parent's total, then
											// reloads rows through the current child activity; the
											// cast requires that activity to be an Einkaufsliste.
											database.deleteEklistItem(ekElement.get("_id"));
											parentActivity.refreshSumme();

											Einkaufsliste einkaufsliste = (Einkaufsliste) EkListGroup.group
													.getCurrentActivity();
											einkaufsliste.onResume();
										}
									})
							.setNegativeButton("Abbruch", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

					AlertDialog alert = builder.create();

					alert.show();
				}
			});

			Bitmap cachedImage = null;
			try {

				cachedImage = imageLoader.loadImage(
						"http://www.store.example" + ekElement.get("image_preview_url"),
						new ImageLoader.ImageLoadedListener() {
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

			// TYPE_NULL suppresses the soft keyboard, so the quantity changes only through the
			// picker dialog.
			tf.setInputType(InputType.TYPE_NULL);
			tf.setText(ekElement.get("count"));

			// "checked" is stored as "true" or "false"; parseBoolean turns any other value, null
			// included, into false.
			cb.setChecked(Boolean.parseBoolean(ekElement.get("checked")));

			// The listener is attached after setChecked, so restoring the stored state does not
			// write it back to the database.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {

						Toast toast = Toast.makeText(context, "Erledigt!", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.NO_GRAVITY, 0, buttonView.getBottom());
						toast.show();
					}
					// The checked state is keyed by article_id, while deletes and quantity updates
					// use _id.
					database.updateEklistItemChecked(ekElement.get("article_id"),
							String.valueOf(isChecked));
				}
			});

			tf.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// At first t1 - t0 is 1 - 0 = 1, so the first focus opens the picker. Setting
					// t0 to now makes t1 - t0 negative. Later focus events are then ignored until
					// a cancel or a chosen item stamps t1 at least 1 ms after t0.
					if ((hasFocus == true) && t1 - t0 >= 1) {

						viewId = v.getId();

						t0 = System.currentTimeMillis();

						// Index equals quantity for 1 to 20, so item 5 is parsed from items[5] as
						// 5; index 0 deletes instead.
						final String[] items = { "0 ( Artikel löschen )", "1", "2", "3", "4", "5",
								"6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
								"18", "19", "20" };

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Bitte wählen Sie die gewünschte Menge.");

						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								t1 = System.currentTimeMillis();
							}
						});

						builder.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								// Any exception from the database call is caught, so the reload of
								// the current Einkaufsliste and the dismiss below still run.
								try {

									if (item == 0) {
										database.deleteEklistItem(ekElement.get("_id"));
									} else {
										database.updateEklistItemByID(ekElement.get("_id"),
												Integer.parseInt(items[item]));
									}
								} catch (Exception e) {

								}
								((Einkaufsliste) EkListGroup.group.getCurrentActivity()).onResume();

								dialog.dismiss();
								// Stamping t1 after t0 makes the difference non-negative again,
								// which re-enables the picker on the next focus.
								t1 = System.currentTimeMillis();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						// Closes the freshly shown dialog at once only if t1 was stamped between 1
						// and 99 ms after t0.
						if (t1 - t0 < 100 && t1 - t0 >= 1) {

							alert.dismiss();
						}
					}
				}
			});
		}
		return row;
	}
}

/*
 * Shows a splash screen while it finds a position and loads store data, then opens TabNavigator.
 * onCreate first checks for a network connection, then picks the best last known fix across all
 * providers. If that fix is stale or too coarse, it asks the best provider for updates and arms a
 * 30 s timeout, and the first listener callback or the timeout cancels the other. RequestData then
 * wipes the local data and, on a worker thread, fetches the nearest store, bargain dates,
 * categories, bargains and assortment, reporting progress in steps of 20. The alerts shown on
 * failure lead either to TabNavigator in offline mode or to quitting.
 */
package de.talvifen.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.talvifen.R;
import de.talvifen.data.DataInterface;
import de.talvifen.service.DataRequester;

import java.util.Date;

/**
 * 
 * Start Activity Loads content from server and stores data.
 * 
 * 
 */
public class Start extends Activity {
	/**
	 * Preferences - can be used to access preference variables.
	 */
	public final static String PREFS_NAME = "preferences";
	/**
	 * Public and static, so it is reachable without a Start instance; it is assigned in onCreate,
	 * so it is null until a Start has been created.
	 */
	public static SharedPreferences preferences;

	/**
	 * Members needed in the activity
	 */
	ProgressBar progBar;
	Activity myActivity;
	LocationManager lm;
	/**
	 * Chosen position: the best last known fix, replaced by the first update the listener
	 * receives; null makes RequestData fall back to stored or default coordinates and puts tab 1
	 * into the TabNavigator intent.
	 */
	Location loc;
	/**
	 * Timeout task posted 30 s after updates are requested; the listener callbacks remove it so
	 * that only one path starts loading.
	 */
	Runnable geoRunnable;
	Handler geoHandler;
	LocationListener llistener;
	TextView text;
	Toast toastOldPosition;
	Context context;
	/**
	 * Set in RequestData.requestStoreData and closed again in onCancelled or onPostExecute.
	 */
	private DataRequester requester;
	int progress = 0;

	/**
	 * Method to set up the activity.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_screen);
		context = this.getApplicationContext();
		myActivity = this;
		// The listener must exist before the connected branch below registers it with
		// requestLocationUpdates.
		initLocationListenerObj();
		// Loaded before any location branch, because the timeout, the listener and the fallback
		// checks all read the stored latitude and longitude.
		preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		progBar = (ProgressBar) findViewById(R.id.progressBar);
		progBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.norma_progress_bar));
		text = (TextView) findViewById(R.id.loadingStatusText);
		text.setText(R.string.excute_localization);
		// Built once here and shown by requestStoreData when it falls back to stored coordinates.
		toastOldPosition = Toast.makeText(context,
				R.string.not_valid_position, Toast.LENGTH_LONG);

		// Animation on Splashscreen starts here
		final ImageView image = (ImageView) findViewById(R.id.splashIcon);

		final AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		// Grows the icon from nothing to 6.5 times its width and 5.5 times its height around its
		// centre over 2000 ms; setFillAfter keeps the final size.
		final Animation scaleAnimation = new ScaleAnimation(0.0f, 6.5f, 0.0f,
				5.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(2000);
		set.addAnimation(scaleAnimation);

		image.startAnimation(set);

		final ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Without an active, connected network nothing can be loaded, so the user goes straight to
		// the offline alert.
		if (conMan.getActiveNetworkInfo() != null
				&& conMan.getActiveNetworkInfo().isConnected()) {

			lm = (LocationManager) getApplicationContext().getSystemService(
					LOCATION_SERVICE);

			// newestAccuracy stays at Float.MAX_VALUE until a fix newer than the threshold is
			// found, which is how the second branch below knows that only stale fixes have been
			// seen; newestTime starts at Long.MIN_VALUE so any fix is newer.
			float newestAccuracy = Float.MAX_VALUE;
			long newestTime = Long.MIN_VALUE;
			final long notOlderThan = 1800000;
			// The threshold is now minus 30 minutes (1,800,000 ms); accuracyTreshold is 2000 m,
			// since Location.getAccuracy is in metres.
			final long treshold = new Date().getTime() - notOlderThan;
			final long accuracyTreshold = 2000;
			// Fine accuracy at low power; these criteria are used only to pick the provider for
			// live updates.
			Criteria locCriteria = new Criteria();
			locCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			locCriteria.setPowerRequirement(Criteria.POWER_LOW);

			for (final String provider : lm.getAllProviders()) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					final float accuracy = location.getAccuracy();
					final long time = location.getTime();

					// A recent fix wins over any stale one and over recent ones with a larger
					// error. Example: a network fix 5 min old at 500 m, then a gps fix 10 min old
					// at 50 m, both inside the 30 min window; gps replaces network because 50 <
					// 500.
					if (time > treshold && accuracy < newestAccuracy) {
						loc = location;
						newestAccuracy = accuracy;
						newestTime = time;
					} else if (time < treshold
							&& newestAccuracy == Float.MAX_VALUE
							&& time > newestTime) {
						// While no recent fix has been found, the newest stale fix is kept as a
						// fallback; a later recent fix still replaces it because its accuracy
						// beats Float.MAX_VALUE.
						loc = location;
						newestTime = time;
					}
				}
			}

			final String bestProvider = lm.getBestProvider(locCriteria, true);

			// Live updates are requested when the chosen fix is older than 30 minutes (or missing,
			// as newestTime then stays Long.MIN_VALUE) or its error exceeds 2000 m, for example a
			// 5 min old fix at 2500 m, and only if an enabled provider was found.
			if (lm != null && (newestTime < treshold || newestAccuracy > accuracyTreshold) && bestProvider != null) {
				//Request new location updates; if none arrives within 30000 ms,
				//the following callback continues with what is known
				geoRunnable = new Runnable() {

					@Override
					public void run() {
						try {
							// Updates stop first, so a late fix cannot start a second load after
							// the timeout has decided.
							lm.removeUpdates(llistener);
							// Loads with loc if it exists, otherwise only when both stored keys
							// exist; the alert appears when neither key is stored.
							if (loc == null
									&& (!preferences.contains("latitude") || !preferences
											.contains("longitude"))) {
								if (!preferences.contains("latitude")
										&& !preferences.contains("longitude")) {
									showAlertForLightVersion(getResources()
											.getString(
													R.string.no_position_found));
								}
							} else {
								new RequestData().execute();
							}
						} catch (final IllegalArgumentException e) {
							Log.e("getting lat/lng from gps signal",
									e.getLocalizedMessage());
						}
					}
				};
				// A minimum time and distance of 0 ask for every update; the listener unregisters
				// itself after the first one.
				lm.requestLocationUpdates(bestProvider, 0, 0,
						llistener);
				if (bestProvider.equalsIgnoreCase("gps")) {
					Toast.makeText(context, R.string.gps_long_wait,
							Toast.LENGTH_LONG).show();
				}
				// onCreate runs on the main thread, so this Handler posts the timeout to the UI
				// thread, where the alert can be shown.
				geoHandler = new Handler();
				geoHandler.postDelayed(geoRunnable, 30000);
			} else if (loc == null
					&& (!preferences.contains("latitude") || !preferences
							.contains("longitude"))) {
				showAlertForLightVersion(getResources().getString(
						R.string.no_position_found));
			} else {
				new RequestData().execute();
			}
		} else {
			showAlertForLightVersion(getResources().getString(
					R.string.no_inet_connection_available));
		}
	}

	/**
	 * Creates the location listener that starts loading the data once a
	 * location arrives.
	 */
	public void initLocationListenerObj() {
		llistener = new LocationListener() {

			@Override
			public void onLocationChanged(final Location location) {
				try {
					// Unregistering and cancelling the timeout before loading makes this fix start
					// the only RequestData.
					lm.removeUpdates(llistener);
					// loc must be set before execute, because doInBackground reads the field
					// rather than a parameter.
					loc = location;
					if (geoHandler != null) {
						geoHandler.removeCallbacks(geoRunnable);
					}
					new RequestData().execute();
				} catch (final IllegalArgumentException e) {
					Log.e("getting lat/lng from gps signal",
							e.getLocalizedMessage());
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
				try {
					// Disabling the provider ends the wait at once instead of after the timeout.
					lm.removeUpdates(llistener);
					if (geoHandler != null) {
						geoHandler.removeCallbacks(geoRunnable);
					}
					// Either stored key is enough here; a missing one is filled with the default
					// coordinates in requestStoreData.
					if (preferences.contains("latitude")
							|| preferences.contains("longitude")) {
						new RequestData().execute();
					} else {
						showAlertForLightVersion(getResources().getString(
								R.string.no_position_found));
					}
				} catch (final IllegalArgumentException e) {
					Log.e("getting lat/lng from gps signal",
							e.getLocalizedMessage());
				}
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				if (status == LocationProvider.OUT_OF_SERVICE) {
					// The wait ends here, so neither a later fix nor the timeout loads anything.
					lm.removeUpdates(llistener);
					if (geoHandler != null) {
						geoHandler.removeCallbacks(geoRunnable);
					}
					showAlertForLightVersion(getResources().getString(
							R.string.no_position_found));
				}
			}
		};
	}

	/**
	 * Method is used when the activity is paused. It stops the location service.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// lm is only set on the connected branch of onCreate, so it is null when the no-network
		// alert was shown.
		if (lm != null) {
			lm.removeUpdates(llistener);
		}
	}

	/**
	 * Opens the tab navigator in offline mode.
	 */
	public void openLightVersion() {
		// The static flag is set on the TabNavigator class before that activity is started.
		TabNavigator.offlineMode = true;
		Intent i = new Intent(getApplicationContext(), TabNavigator.class);
		// Without a position the tab extra is 1, the same rule that onPostExecute applies.
		if (loc == null) {
			i.putExtra("tab", 1);
		}
		startActivity(i);
	}

	/**
	 * Shows an alert that leads to the light version when confirmed.
	 * @param alertText The text of the alert
	 */
	public void showAlertForLightVersion(final String alertText) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the OK button is the only way out, and it always opens the offline
		// version and finishes Start.
		builder.setMessage(alertText)
				.setCancelable(false)
				.setNeutralButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.dismiss();
								openLightVersion();
								Start.this.finish();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Async task to load all the content via the webservice.
	 *
	 */
	private class RequestData extends AsyncTask<String, Integer, Object> {

		/**
		 * Replaced in onPreExecute; the dialog is shown only after a cancellation, from
		 * onCancelled or onPostExecute.
		 */
		AlertDialog.Builder messageBox = new AlertDialog.Builder(myActivity);

		@Override
		protected void onPreExecute() {
			messageBox = new AlertDialog.Builder(myActivity);
			messageBox.setTitle(R.string.hint);
			messageBox.setMessage(R.string.error_json);
			messageBox.setCancelable(false);
			// Both buttons finish Start, so the user never returns to the loading screen.
			messageBox.setPositiveButton(R.string.light_version,
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
							openLightVersion();
							Start.this.finish();
						}
					});
			messageBox.setNegativeButton(R.string.quit,
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
							Start.this.finish();
						}
					});
			messageBox.create();
		}

		/**
		 * Wipes the stored data and loads it anew.
		 */
		@Override
		protected Void doInBackground(final String... args) {
			final DataInterface dataInterface = new DataInterface(
					getApplicationContext());
			// Wiping comes first, so whatever the requests below store is all of the local data
			// afterwards.
			dataInterface.wipeData();
			// 20, 40, 60 and 80 are the only values published; onProgressUpdate maps each one to a
			// status text.
			publishProgress(20);
			requestStoreData(loc);
			return null;
		}

		/**
		 * Loads the nearest store, categories, bargains and assortment.
		 * @param loc Current location
		 */
		private void requestStoreData(final Location loc) {
			// The outer field is assigned before any cancel(true) in this method, so onCancelled
			// and onPostExecute find it set.
			requester = new DataRequester(getApplicationContext());

			// Editor for the preferences that hold the store data
			final SharedPreferences.Editor editor = preferences.edit();

			String nearestStoreId = "";
			if (loc != null) {
				nearestStoreId = requester.getStoresForLatLong(String.valueOf(loc
						.getLatitude()), String.valueOf(loc.getLongitude()));
				publishProgress(40);

				try {
					requester.getNextBargainDates();
					requester.getAssortmentCategories(nearestStoreId);
					publishProgress(60);
					// Each count is committed right after its request, so counts already fetched
					// persist even if a later step throws and the task is cancelled.
					int bargainsCount = requester.getNextBargains(nearestStoreId);
					editor.putInt("bargain_count", bargainsCount);
					editor.commit();
					publishProgress(80);
					int assortCount = requester.getAssortment(nearestStoreId,
							"1", "100");
					editor.putInt("assortment_count", assortCount);
					editor.commit();
					// Only a fresh fix updates the stored position; the floats keep about seven
					// significant digits of the doubles.
					editor.putFloat("latitude", (float) loc.getLatitude());
					editor.putFloat("longitude", (float) loc.getLongitude());
					editor.putString("nearest_store", nearestStoreId);
					editor.commit();
				} catch (Exception e) {
					// Any failure marks the task cancelled; onCancelled then shows the error dialog.
					cancel(true);
				}

			} else {
				toastOldPosition.show();
				// Without a fix, the last stored coordinates are used, with fixed defaults for any
				// key not yet stored; the stored position is left unchanged.
				String latFromPrefs = String.valueOf(preferences.getFloat(
						"latitude", 50.8738f));
				String longFromPrefs = String.valueOf(preferences.getFloat(
						"longitude", 8.023407f));
				nearestStoreId = requester.getStoresForLatLong(latFromPrefs,
						longFromPrefs);
				publishProgress(40);

				try {
					requester.getNextBargainDates();
					requester.getAssortmentCategories(nearestStoreId);
					publishProgress(60);
					int bargainsCount = requester.getNextBargains(nearestStoreId);
					editor.putInt("bargain_count", bargainsCount);
					editor.commit();
					publishProgress(80);
					int assortCount = requester.getAssortment(nearestStoreId,
							"1", "100");
					editor.putInt("assortment_count", assortCount);
					editor.commit();
					editor.putString("nearest_store", nearestStoreId);
					editor.commit();
				} catch (Exception e) {
					cancel(true);
				}
			}
		}

		/**
		 * Updates the progress of the progress bar.
		 */
		@Override
		protected void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the single value passed to publishProgress; the label names the step
			// that starts next, so 20, which arrives after the wipe, shows the store search text.
			progBar.setProgress(values[0]);
			if (values[0] == 20) {
				text.setText(R.string.search_for_store);
			}
			if (values[0] == 40) {
				text.setText(R.string.load_categories);
			}
			if (values[0] == 60) {
				text.setText(R.string.load_bargains);
			}
			if (values[0] == 80) {
				text.setText(R.string.load_assortment);
			}
		}

		/**
		 * A cancelled task never reaches onPostExecute, so the error dialog is shown here, and
		 * the requester's database is closed.
		 */
		@Override
		protected void onCancelled() {
			requester.closeDb();
			messageBox.show();
		}

		/**
		 * Opens the tab activity, or shows the error dialog if loading failed.
		 */
		@Override
		protected void onPostExecute(final Object result) {
			if (!isCancelled()) {
				// The database is closed before the tabs open, and finishing Start takes the
				// loading screen off the back stack.
				requester.closeDb();
				final Intent i = new Intent(getApplicationContext(),
						TabNavigator.class);
				if (loc == null) {
					i.putExtra("tab", 1);
				}
				startActivity(i);
				Start.this.finish();
			} else {
				messageBox.show();
			}
		}
	}
}

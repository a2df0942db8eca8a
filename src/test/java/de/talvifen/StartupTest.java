/*
 * Launches Start under Robolectric and checks how startup gets a position and what it does next. A
 * fresh GPS fix, a recent last-known fix or a saved position leads to loading the nearest store,
 * which is stored in preferences and in the article database. Having no position, losing GPS
 * service, having no network or failing the load each ends in an alert, and its answer opens
 * TabNavigator. With a fix, the tests expect tab 0. The saved position, no position and no network
 * lead to tab 1. The light choice after a failed load opens tab 0 in offline mode.
 */
package de.talvifen;

import static de.talvifen.AppDriver.alert;
import static de.talvifen.AppDriver.answer;
import static de.talvifen.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.os.Looper;

import de.talvifen.activities.Start;
import de.talvifen.activities.TabNavigator;
import de.talvifen.data.db.ArtikelDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * The GPS fix used by these tests, for which the service is expected to name store 4715.
	 */
	static final double OLPE_LAT = 51.0289, OLPE_LON = 7.8517;

	/**
	 * Starts the service once for the class, since each test launches Start anew against it.
	 */
	@BeforeClass
	public static void service() throws Exception {
		AppDriver.startService();
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE, and the file name must match the one the app writes.
	 */
	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
	}

	@Test
	public void freshFixLoadsTheNearestStoreAndOpensTheOffers() {
		TabNavigator tabs = AppDriver.startWithFix(OLPE_LAT, OLPE_LON);
		assertEquals(0, tabs.tabHost.getCurrentTab());
		assertEquals("4715", preferences().getString("nearest_store", null));
		// Latitude is stored as a float, so it is compared with a tolerance of 1e-4.
		assertEquals(OLPE_LAT, preferences().getFloat("latitude", 0), 1e-4);
		assertEquals(21, preferences().getInt("bargain_count", 0));
		assertEquals(22, preferences().getInt("assortment_count", 0));
		ArtikelDatabase db = new ArtikelDatabase(RuntimeEnvironment.getApplication());
		assertEquals("Kölner Straße 45", db.getNearestStore().get("street"));
		assertEquals(3, db.getBargainDatas().size());
		assertEquals(4, db.getAssortmentCategories().size());
		assertTrue(AppDriver.show(tabs).contains("Ihre nächste Filiale: Kölner Straße 45, 57462 Olpe"));
	}

	@Test
	public void recentLastKnownFixLoadsWithoutWaiting() {
		// The last-known fix is set before launch, so loading starts without any location update.
		shadowOf(AppDriver.locationManager()).setLastKnownLocation("gps", AppDriver.location(OLPE_LAT, OLPE_LON));
		TabNavigator tabs = AppDriver.openTabs(AppDriver.launch());
		assertEquals(0, tabs.tabHost.getCurrentTab());
		assertEquals("4715", preferences().getString("nearest_store", null));
	}

	@Test
	public void savedPositionIsUsedWhenNoFixComesAndTheShoppingListOpens() {
		preferences().edit().putFloat("latitude", (float) OLPE_LAT).putFloat("longitude", (float) OLPE_LON).commit();
		Start start = AppDriver.launch();
		// Advancing the main looper's clock by 31 seconds, with no fix arriving, lets the timed
		// end of the wait run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		TabNavigator tabs = AppDriver.openTabs(start);
		assertEquals(1, tabs.tabHost.getCurrentTab());
		assertEquals("4715", preferences().getString("nearest_store", null));
	}

	@Test
	public void withoutPositionAnAlertLeadsToTheLightVersionOnTheShoppingList() {
		Start start = AppDriver.launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(start.getString(R.string.no_position_found), shadowOf(alert()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEUTRAL);
		Intent light = shadowOf(start).getNextStartedActivity();
		assertEquals(TabNavigator.class.getName(), light.getComponent().getClassName());
		assertEquals(1, light.getIntExtra("tab", 0));
		assertTrue(TabNavigator.offlineMode);
		assertTrue(start.isFinishing());
	}

	@Test
	public void gpsOutOfServiceEndsTheWaitForAFix() {
		Start start = AppDriver.launch();
		// Takes the first registered location listener and reports GPS out of service, which is
		// expected to end the wait before its time.
		shadowOf(AppDriver.locationManager()).getLocationUpdateListeners().get(0)
				.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);
		AlertDialog outOfService = alert();
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(TabNavigator.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// neither a later fix nor the end of the wait starts anything more
		assertTrue(shadowOf(AppDriver.locationManager()).getLocationUpdateListeners().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertSame(outOfService, alert());
	}

	@Test
	public void withoutNetworkAnAlertLeadsToTheLightVersion() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes launch see no connection, and the alert comes up at once.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Start start = AppDriver.launch();
		assertEquals(start.getString(R.string.no_inet_connection_available),
				shadowOf(alert()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEUTRAL);
		TabNavigator tabs = AppDriver.openTabs(start);
		assertEquals(1, tabs.tabHost.getCurrentTab());
	}

	@Test
	public void failedLoadAsksForTheLightVersionOrQuits() {
		String port = System.getProperty("http.proxyPort");
		// Port 9 makes the load fail. The finally block restores the previous value, so later
		// tests can reach the service again.
		System.setProperty("http.proxyPort", "9");
		Start start;
		try {
			start = AppDriver.launch();
			AppDriver.fix(OLPE_LAT, OLPE_LON);
			// The failure arrives later, so the test polls until a showing alert carries the
			// error_json message.
			await(() -> alert() != null && alert().isShowing()
					&& start.getString(R.string.error_json).equals(shadowOf(alert()).getMessage().toString()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// A failed load leaves no latitude saved.
		assertFalse(preferences().contains("latitude"));
		answer(AlertDialog.BUTTON_POSITIVE);
		TabNavigator tabs = AppDriver.openTabs(start);
		assertTrue(TabNavigator.offlineMode);
		assertEquals(0, tabs.tabHost.getCurrentTab());
	}
}

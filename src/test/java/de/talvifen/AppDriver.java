package de.talvifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.talvifen.activities.Angebote;
import de.talvifen.activities.Start;
import de.talvifen.activities.TabNavigator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Supplier;

import webservice.WebServiceStandIn;

/**
 * Runs the app as the device would: the web service stand-in, a GPS fix, the main looper, the
 * screens laid out at 480×800.
 */
public final class AppDriver {

	public static final double DEFAULT_LAT = 50.8738, DEFAULT_LON = 8.023407;

	private AppDriver() {
	}

	public static void startService() throws Exception {
		WebServiceStandIn.start();
	}

	public static Start launch() {
		// a new process starts with the app's static fields at their initial values
		Angebote.storeChanged = false;
		TabNavigator.offlineMode = false;
		return Robolectric.buildActivity(Start.class).setup().get();
	}

	/** The device's GPS delivers a fix to whoever listens. */
	public static void fix(double lat, double lon) {
		shadowOf(locationManager()).simulateLocation(location(lat, lon));
	}

	public static Location location(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Runs the main looper until the supplier answers non-null (20 s at most). */
	public static <T> T await(Supplier<T> what) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = what.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new AssertionError("timed out");
	}

	/** Starts the app with a fix and opens the tabs that Start asks for. */
	public static TabNavigator startWithFix(double lat, double lon) {
		Start start = launch();
		fix(lat, lon);
		return openTabs(start);
	}

	public static TabNavigator openTabs(Activity start) {
		Intent next = await(() -> shadowOf(start).getNextStartedActivity());
		TabNavigator tabs = Robolectric.buildActivity(TabNavigator.class, next).setup().get();
		layout(tabs);
		return tabs;
	}

	public static void layout(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	/** The texts of the shown text views below view, in order. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	/** The text of the text view with id on screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The screen on top of the current tab. */
	public static Activity screen(TabNavigator tabs) {
		return ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity();
	}

	/** Shows tab, lays it out and answers its text. */
	public static String show(TabNavigator tabs) {
		layout(tabs);
		return text(tabs.tabHost.getTabContentView());
	}

	/** The first shown view below root whose text is text. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Activity screen, String text) {
		click(withText(screen.getWindow().getDecorView(), text));
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row position of the list with id on the current screen. */
	public static void clickRow(TabNavigator tabs, int listId, int position) {
		layout(tabs);
		ListView list = (ListView) screen(tabs).findViewById(listId);
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button (AlertDialog.BUTTON_...) of the latest alert. */
	public static void answer(int button) {
		click(alert().getButton(button));
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}

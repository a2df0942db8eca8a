/*
 * Drives the scanner tab of the inherited tabs activity through its buttons and checks which
 * screen its group shows afterwards. scan() presses the scan button, checks the request that the
 * press started and then returns a result through the tab activity's own result dispatch, so the
 * screen that asked receives it. A successful scan is expected to open a result page and add a
 * history entry. The history screen lists these entries, reopens one of them and deletes them all
 * after a confirmation.
 */
package de.talvifen;

import static de.talvifen.AppDriver.alert;
import static de.talvifen.AppDriver.answer;
import static de.talvifen.AppDriver.click;
import static de.talvifen.AppDriver.clickRow;
import static de.talvifen.AppDriver.screen;
import static de.talvifen.AppDriver.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import de.talvifen.activities.ScanHistory;
import de.talvifen.activities.ScanResult;
import de.talvifen.activities.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScannerTest extends AppTest {

	/**
	 * Runs before each test, so every test starts on the fourth tab (index 3), whose first screen
	 * the tests expect to be Scanner.
	 */
	@Before
	public void openTab() {
		tabs.tabHost.setCurrentTab(3);
	}

	/** Presses the scan button; the scanner app answers with resultCode and code. */
	private void scan(int resultCode, String code) {
		// Finds the button by its visible label, so changing that label text breaks every test
		// that scans.
		click(screen(tabs), "Code scannen");
		ShadowActivity host = Shadow.extract(tabs);
		// The started request is recorded on the shadow of the outer tab activity, not of the
		// inner screen. The action and request code 0 checked here are the values that the
		// dispatch below sends back.
		IntentForResult request = host.getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
		assertEquals(0, request.requestCode);
		// as the framework does, the result goes to the tab's group that asked, by its embedded id
		ReflectionHelpers.callInstanceMethod(tabs, "dispatchActivityResult",
				from(String.class, tabs.tabHost.getCurrentTabTag()), from(int.class, request.requestCode),
				from(int.class, resultCode), from(Intent.class, new Intent().putExtra("SCAN_RESULT", code)),
				from(ComponentCaller.class, null), from(String.class, "sendResult"));
		// Runs the work posted on the main looper while the result is handled, such as moving to
		// the result screen, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The URL last loaded into the result screen's web view tells the tests which scan page is
	 * shown.
	 */
	private String page() {
		return shadowOf((WebView) screen(tabs).findViewById(R.id.scan_result_webview)).getLastLoadedUrl();
	}

	@Test
	public void aScanIsKeptAndItsPageShown() {
		scan(Activity.RESULT_OK, "http://www.shopa-online.example/p/4711");
		assertTrue(screen(tabs) instanceof ScanResult);
		assertEquals("http://www.shopa-online.example/p/4711", page());
		click(screen(tabs).findViewById(R.id.backButton));
		assertTrue(screen(tabs) instanceof Scanner);

		click(screen(tabs), "Scan-Verlauf");
		// Expects the scanned URL in the history, followed by a timestamp line in the form
		// yyyy-MM-dd HH:mm:ss.
		assertTrue(show(tabs), show(tabs).matches("(?s).*http://www.shopa-online.example/p/4711\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
	}

	@Test
	public void aCancelledScanOrNoScannerAppIsSaid() {
		// A cancelled scan comes back with a null code. The test expects a toast and no change of
		// screen.
		scan(Activity.RESULT_CANCELED, null);
		assertEquals("Der Scan war leider nicht erfolgreich.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(tabs) instanceof Scanner);

		// With checkActivities on, the shadow application fails startActivity for intents that
		// nothing resolves, so the next press acts like a device without a scanner app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(screen(tabs), "Code scannen");
		assertEquals("Es wurde keine Barcode-Scanner-App gefunden.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyListsScansOpensOneAndDeletesAllAfterAsking() {
		scan(Activity.RESULT_OK, "http://a.example/1");
		click(screen(tabs).findViewById(R.id.backButton));
		scan(Activity.RESULT_OK, "http://a.example/2");
		click(screen(tabs).findViewById(R.id.backButton));

		click(screen(tabs), "Scan-Verlauf");
		assertTrue(screen(tabs) instanceof ScanHistory);
		String list = show(tabs);
		// Entries are expected in scan order, so list position 1 is the second scan, a.example/2.
		assertTrue(list, list.matches("(?s).*http://a.example/1\n[-0-9: ]+\nhttp://a.example/2\n.*"));
		clickRow(tabs, R.id.result_list, 1);
		assertEquals("http://a.example/2", page());
		click(screen(tabs).findViewById(R.id.backButton));
		assertTrue(screen(tabs) instanceof ScanHistory);

		// On the history screen the next button deletes the whole history, and only after a
		// confirming answer.
		click(screen(tabs).findViewById(R.id.nextButton));
		assertEquals("Wollen Sie den gesamten Scan-Verlauf löschen?", shadowOf(alert()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(show(tabs).contains("Der Scan-Verlauf ist leer."));
	}
}

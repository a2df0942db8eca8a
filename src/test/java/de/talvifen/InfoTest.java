/*
 * Checks the info tab, which each test opens as the fifth tab. It covers links that hand an
 * address to the browser, pages shown inside the tab with a back button, and recommending the app
 * by mail or SMS through the latest alert's buttons.
 */
package de.talvifen;

import static de.talvifen.AppDriver.answer;
import static de.talvifen.AppDriver.click;
import static de.talvifen.AppDriver.nextStarted;
import static de.talvifen.AppDriver.screen;
import static de.talvifen.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ScrollView;

import de.talvifen.activities.Info;
import de.talvifen.activities.InfoView;

import org.junit.Before;
import org.junit.Test;

public class InfoTest extends AppTest {

	@Before
	public void openTab() {
		tabs.tabHost.setCurrentTab(4);
	}

	@Test
	public void homePageAndCustomerInformationOpenTheBrowser() {
		click(screen(tabs), "Homepage");
		// nextStarted takes the next intent from the application's queue of started activities, so
		// each call reads a new one.
		Intent home = nextStarted();
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		assertEquals("http://www.shopa-online.example/", home.getDataString());
		click(screen(tabs), "Kundeninformation");
		assertEquals("http://www.shopa-online.example/_d_/_kundeninformation_/_aktionsartikel_",
				nextStarted().getDataString());
	}

	/**
	 * Checks the title and loaded address of the page on top; the web view is the scroll view's
	 * first child. Back must return to the info menu so that the next click finds its entry.
	 */
	private void assertPage(String title, String url) {
		InfoView page = (InfoView) screen(tabs);
		assertEquals(title, text(page, R.id.info_webview_title));
		WebView web = (WebView) ((ScrollView) page.findViewById(R.id.scroll_webview)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		click(page.findViewById(R.id.backButton));
		assertTrue(screen(tabs) instanceof Info);
	}

	@Test
	public void privacyAndImprintOpenInTheTabAndBackReturns() {
		click(screen(tabs), "Datenschutz");
		assertPage("Datenschutz", "http://www.shopa-online.example/ishopa/?page=privacy_policy");
		click(screen(tabs), "Impressum");
		assertPage("Impressum", "http://www.shopa-online.example/ishopa/?page=impressum");
	}

	@Test
	public void theAppIsRecommendedByMailOrSms() {
		click(screen(tabs), "App weiterempfehlen");
		// The positive button picks mail; the second half of this test uses the neutral button for
		// SMS.
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent in its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("Du findest sie im Android Market."));
		assertEquals("text/html", mail.getType());

		click(screen(tabs), "App weiterempfehlen");
		answer(AlertDialog.BUTTON_NEUTRAL);
		Intent sms = nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("https://market.android.com/details?id=de.talvifen"));
	}
}

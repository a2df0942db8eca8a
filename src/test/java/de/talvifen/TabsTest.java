/*
 * Checks the five tabs of the inherited tabs activity and how back works inside them. Each tab
 * hosts a group whose first screen is a fixed activity, parented by the tab's current activity.
 * Opening a screen inside a group stacks it, so back returns to the previous screen. Back on a
 * group's first screen asks whether to quit.
 */
package de.talvifen;

import static de.talvifen.AppDriver.alert;
import static de.talvifen.AppDriver.answer;
import static de.talvifen.AppDriver.click;
import static de.talvifen.AppDriver.clickRow;
import static de.talvifen.AppDriver.screen;
import static de.talvifen.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import de.talvifen.activities.Angebote;
import de.talvifen.activities.ArtikelListe;
import de.talvifen.activities.Einkaufsliste;
import de.talvifen.activities.Filialfinder;
import de.talvifen.activities.Info;
import de.talvifen.activities.Scanner;

import org.junit.Test;

public class TabsTest extends AppTest {

	/**
	 * Sends both the down and the up event of the back key, then idles the main looper, so any
	 * navigation that was posted has run before the asserts.
	 */
	private void back() {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fiveTabsEachWithItsGroupsFirstScreen() {
		assertEquals("Angebote\nEinkaufsliste\nFilialfinder\nScanner\nInfo\n", text(tabs.getTabWidget()));
		Class<?>[] first = { Angebote.class, Einkaufsliste.class, Filialfinder.class, Scanner.class, Info.class };
		for (int tab = 0; tab < 5; tab++) {
			tabs.tabHost.setCurrentTab(tab);
			assertEquals(first[tab], screen(tabs).getClass());
			// The parent check shows that each screen runs embedded in its tab's group activity,
			// not on its own.
			assertEquals(tabs.getCurrentActivity(), screen(tabs).getParent());
		}
	}

	@Test
	public void customerInfoOfAnOfferListSwitchesToTheInfoTab() {
		// Row 2 opens an article list, and its info button is expected to switch to the info tab
		// at index 4.
		clickRow(tabs, R.id.AngeboteList, 2);
		click(screen(tabs).findViewById(R.id.infoButton));
		assertEquals(4, tabs.tabHost.getCurrentTab());
		assertTrue(screen(tabs) instanceof Info);
	}

	@Test
	public void backReturnsToThePreviousScreenAndOnTheFirstAsksToQuit() {
		clickRow(tabs, R.id.AngeboteList, 2);
		assertTrue(screen(tabs) instanceof ArtikelListe);
		back();
		assertTrue(screen(tabs) instanceof Angebote);

		back();
		// Tab 0 and tab 4 are expected to word the quit question differently. The negative answer
		// keeps the activity running, and the positive answer finishes it.
		assertEquals("Wollen Sie die MARKTFIX-App wirklich beenden?", shadowOf(alert()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(tabs.isFinishing());

		tabs.tabHost.setCurrentTab(4);
		back();
		assertEquals("Wollen Sie die SHOPA-App wirklich beenden?", shadowOf(alert()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(tabs.isFinishing());
	}
}

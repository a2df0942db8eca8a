/*
 * Checks the shopping-list tab (index 1) by the text it renders: prices, counts and totals, the
 * count picker, the row dialog, the done checkbox, own notes, delete-all and sending by mail or
 * SMS. addOffers fills the list through the offers tab. It opens row 2 of the offers screen, then
 * for each given row opens that article, presses the next button to add it and presses back.
 * Finally it returns to the offers screen and switches to the list tab. row() lets the list render
 * before its child views are read. Amounts are expected in German form, with a decimal comma and a
 * euro sign.
 */
package de.talvifen;

import static de.talvifen.AppDriver.alert;
import static de.talvifen.AppDriver.answer;
import static de.talvifen.AppDriver.click;
import static de.talvifen.AppDriver.clickRow;
import static de.talvifen.AppDriver.nextStarted;
import static de.talvifen.AppDriver.screen;
import static de.talvifen.AppDriver.show;
import static de.talvifen.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import de.talvifen.activities.ArtikelDetail;
import de.talvifen.activities.CustomArticle;
import de.talvifen.activities.Einkaufsliste;

import org.junit.Test;

public class ShoppingListTest extends AppTest {

	/** Adds the offers at these rows of the first date's list from their detail screens. */
	private void addOffers(int... rows) {
		tabs.tabHost.setCurrentTab(0);
		// Passing the same row twice adds that article twice. The first test expects this to raise
		// the count of one row (Kaffee, 2) rather than add a second row.
		clickRow(tabs, R.id.AngeboteList, 2);
		for (int row : rows) {
			clickRow(tabs, R.id.artikel_list, row);
			click(screen(tabs).findViewById(R.id.nextButton));
			click(screen(tabs).findViewById(R.id.backButton));
		}
		// Returns the offers tab to its first screen before switching to the list tab.
		click(screen(tabs).findViewById(R.id.backButton));
		tabs.tabHost.setCurrentTab(1);
	}

	private View row(int position) {
		// The text of show() is discarded; the call is made only so the list is rendered before
		// getChildAt reads it. getChildAt counts only child views that are present and returns
		// null past the last one.
		show(tabs);
		return ((ListView) screen(tabs).findViewById(R.id.ek_list)).getChildAt(position);
	}

	@Test
	public void addedOffersShowWithPriceCountAndTotal() {
		addOffers(8, 8, 7);
		String list = show(tabs);
		// Total worked through: Kaffee 2 × 4,00 = 8,00, plus Orangensaft 1 × 1,19 = 1,19, gives
		// 9,19.
		assertTrue(list, list.contains("Kaffee, gemahlen\n2\n4,-\n*\n500-g-Packung (1 kg = 8,00)\n"));
		assertTrue(list, list.contains("Orangensaft\n1\n1,19\n*\n"));
		assertTrue(list, list.contains("9,19 €"));
		assertFalse(list.contains("Ihre Einkaufsliste ist leer."));

		// Unlike the article rows at positions 0 and 1, which open a dialog, the child at position
		// 2 is expected to switch to the info tab at index 4.
		click(row(2));
		assertEquals(4, tabs.tabHost.getCurrentTab());
	}

	@Test
	public void doneBoxIsKept() {
		addOffers(8);
		click(row(0).findViewById(R.id.ekl_checkbox));
		// Switching to another tab and back means the check has to last beyond the time the list
		// is shown.
		tabs.tabHost.setCurrentTab(2);
		tabs.tabHost.setCurrentTab(1);
		assertTrue(((CheckBox) row(0).findViewById(R.id.ekl_checkbox)).isChecked());
	}

	@Test
	public void countPickerSetsTheCountAndZeroDeletes() {
		addOffers(8);
		// Focusing the count field opens the picker, and item 3 sets the count to 3, so 3 × 4,00 =
		// 12,00. A second pick of item 0 removes the only row, which leaves the empty-list text.
		row(0).findViewById(R.id.number_field).requestFocus();
		shadowOf(alert()).clickOnItem(3);
		assertTrue(show(tabs).contains("Kaffee, gemahlen\n3\n4,-"));
		assertTrue(show(tabs).contains("12,00 €"));

		row(0).findViewById(R.id.number_field).requestFocus();
		shadowOf(alert()).clickOnItem(0);
		assertTrue(show(tabs).contains("Ihre Einkaufsliste ist leer."));
	}

	@Test
	public void rowDialogOpensTheDetailOrDeletesTheRow() {
		addOffers(8, 7);
		click(row(1));
		// In the row dialog the positive answer opens the article's detail screen with its action
		// buttons hidden, and the neutral answer deletes the row.
		answer(AlertDialog.BUTTON_POSITIVE);
		ArtikelDetail detail = (ArtikelDetail) screen(tabs);
		assertEquals("Orangensaft", text(detail, R.id.detail_title));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.artikel_detail_buttons).getVisibility());
		click(detail.findViewById(R.id.backButton));

		click(row(0));
		answer(AlertDialog.BUTTON_NEUTRAL);
		String list = show(tabs);
		assertFalse(list, list.contains("Kaffee"));
		assertTrue(list, list.contains("Orangensaft"));
	}

	@Test
	public void ownNoteNeedsATitleIsMadeSaneAndCanBeEdited() {
		tabs.tabHost.setCurrentTab(1);
		click(screen(tabs).findViewById(R.id.nextButton));
		CustomArticle note = (CustomArticle) screen(tabs);
		// With an empty title, pressing add keeps the note screen open.
		click(note.findViewById(R.id.add_custom_button));
		assertTrue(screen(tabs) instanceof CustomArticle);

		((EditText) note.findViewById(R.id.custom_titel)).setText("Blumen gießen");
		((EditText) note.findViewById(R.id.custom_desc)).setText("Balkon");
		((EditText) note.findViewById(R.id.custom_count)).setText("viele");
		((EditText) note.findViewById(R.id.custom_preis)).setText("gratis");
		// A count and a price that are not numbers are expected to become count 1 and price 0,
		// shown as "0,-" with "pro Stück".
		click(note.findViewById(R.id.add_custom_button));
		assertTrue(screen(tabs) instanceof Einkaufsliste);
		assertTrue(show(tabs), show(tabs).contains("Blumen gießen\n1\n0,-\npro Stück\n"));

		click(row(0));
		answer(AlertDialog.BUTTON_POSITIVE);
		CustomArticle edit = (CustomArticle) screen(tabs);
		assertEquals("Balkon", ((EditText) edit.findViewById(R.id.custom_desc)).getText().toString());
		((EditText) edit.findViewById(R.id.custom_count)).setText("2");
		((EditText) edit.findViewById(R.id.custom_preis)).setText("1.5");
		// The price "1.5", written with a dot, is expected to be read as 1,50, so 2 × 1,50 gives a
		// total of 3,00.
		click(edit.findViewById(R.id.add_custom_button));
		assertTrue(show(tabs), show(tabs).contains("Blumen gießen\n2\n1,50\n"));
		assertTrue(show(tabs).contains("3,00 €"));
	}

	@Test
	public void deleteAllAsksAndAnEmptyListOnlySaysSo() {
		addOffers(8);
		Einkaufsliste list = (Einkaufsliste) screen(tabs);
		// Calls the handler directly with a null view, so it must not depend on the view it was
		// clicked from. A negative answer keeps the list, and on an empty list the alert only says
		// that it is empty.
		list.onTrashButtonClicked(null);
		assertEquals("Wollen Sie die gesamte Einkaufsliste löschen?", shadowOf(alert()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(show(tabs).contains("Kaffee"));
		list.onTrashButtonClicked(null);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(show(tabs).contains("Ihre Einkaufsliste ist leer."));
		list.onTrashButtonClicked(null);
		assertEquals("Ihre Einkaufsliste ist leer.", shadowOf(alert()).getMessage().toString());
	}

	@Test
	public void listIsSentByMailOrSms() {
		addOffers(8, 8);
		// On the list screen the back button offers to send the list: the positive answer mails it
		// through a chooser, and the neutral answer sends an SMS. Worked example: 2 × 4,00 = 8,00.
		click(screen(tabs).findViewById(R.id.backButton));
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Kaffee, gemahlen\n\n2 x 4,00 €\nSumme: 8,00 €\nAngebot ab "));
		assertTrue(text, text.contains("Gesamtsumme:    8,00 €"));

		click(screen(tabs).findViewById(R.id.backButton));
		answer(AlertDialog.BUTTON_NEUTRAL);
		Intent sms = nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("(2x) Kaffee, gemahlen, je 4,00 €,\n\nSumme: 8,00 €"));
	}
}

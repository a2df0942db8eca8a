package de.talvifen;

import android.app.AlertDialog;

import de.talvifen.activities.TabNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests that begin on the tabs, started with a fix at the default position. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected TabNavigator tabs;

	@BeforeClass
	public static void service() throws Exception {
		AppDriver.startService();
	}

	/** Starts the app and accepts the privacy notice. */
	@Before
	public void start() {
		tabs = AppDriver.startWithFix(AppDriver.DEFAULT_LAT, AppDriver.DEFAULT_LON);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
	}
}

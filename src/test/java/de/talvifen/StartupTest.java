package de.talvifen;

import static org.junit.Assert.assertTrue;

import de.talvifen.activities.TabNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@BeforeClass
	public static void service() throws Exception {
		AppDriver.startService();
	}

	@Test
	public void fixLoadsNearestStoreAndOpensTabs() {
		TabNavigator tabs = AppDriver.startWithFix(AppDriver.DEFAULT_LAT, AppDriver.DEFAULT_LON);
		String shown = AppDriver.text(tabs.getWindow().getDecorView());
		System.out.println(shown);
		assertTrue(shown, shown.contains("Bahnhofstraße 12"));
	}
}

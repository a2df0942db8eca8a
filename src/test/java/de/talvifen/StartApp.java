package de.talvifen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.talvifen.activities.TabNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the web service stand-in, launches Start with a GPS fix
 * at -Dlat/-Dlon, and once the tabs show prints each tab's text and writes its picture to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppDriver.startService();
		double lat = Double.parseDouble(System.getProperty("lat", String.valueOf(AppDriver.DEFAULT_LAT)));
		double lon = Double.parseDouble(System.getProperty("lon", String.valueOf(AppDriver.DEFAULT_LON)));
		TabNavigator tabs = AppDriver.startWithFix(lat, lon);
		File screens = new File("target/screens");
		screens.mkdirs();
		for (int tab = 0; tab < 5; tab++) {
			tabs.tabHost.setCurrentTab(tab);
			AppDriver.layout(tabs);
			System.out.println("===== Tab " + tab + ": " + AppDriver.text(tabs.getTabWidget()
					.getChildTabViewAt(tab)).trim() + " =====");
			System.out.print(AppDriver.text(tabs.tabHost.getTabContentView()));
			View decor = tabs.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(picture));
			FileOutputStream out = new FileOutputStream(new File(screens, "tab" + tab + ".png"));
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}
}

/*
 * Builds the tab bar. Each tab gets an inflated indicator with text and icon and hosts one group
 * activity. The tab named by the starting intent's "tab" extra is selected. The back key goes to
 * the current group first, and the group's close dialog appears only when the group does not
 * consume it. The static instance field holds the tab screen created last.
 */
package de.talvifen.activities;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import de.talvifen.R;

/**
 * The five tabs. Each tab runs its group, which stacks that tab's screens.
 */
public class TabNavigator extends TabActivity {

	/**
	 * Set by Start when the data could not be loaded.
	 */
	public static boolean offlineMode = false;
	/**
	 * Assigned in onCreate. It stays null until a TabNavigator has been created.
	 */
	public static TabNavigator instance;
	public TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		tabHost = getTabHost();

		addTab("angebote", R.string.title_angebote, R.drawable.ic_tab_angebote, AngeboteGroup.class);
		addTab("ekliste", R.string.title_ekliste, R.drawable.ic_tab_list, EkListGroup.class);
		addTab("finder", R.string.title_finder, R.drawable.ic_tab_finder, FilialfinderGroup.class);
		addTab("scanner", R.string.title_scanner, R.drawable.ic_tab_scanner, ScannerGroup.class);
		addTab("info", R.string.title_info, R.drawable.ic_tab_info, InfoGroup.class);

		// Falls back to 0, the first tab added, when the extra is absent. Indexes follow the
		// addTab order above: 2 is the finder and 4 the info tab.
		tabHost.setCurrentTab(getIntent().getIntExtra("tab", 0));
	}

	private void addTab(String tag, int title, int icon, Class<? extends Activity> group) {
		// The tab widget is passed only for layout parameters (false means not attached); addTab
		// attaches the view.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tab_text)).setText(title);
		((ImageView) indicator.findViewById(R.id.tab_image)).setImageResource(icon);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, group)));
	}

	/**
	 * Back first goes to the current tab's group, which pops its own screens; on the group's first
	 * screen it asks whether to quit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Activity group = getCurrentActivity();
		if (!group.onKeyDown(keyCode, event)) {
			// The group classes share no common type here, so each is checked and cast to reach
			// its showCloseDialog. A group not in this chain gets no dialog.
			if (group instanceof AngeboteGroup) {
				((AngeboteGroup) group).showCloseDialog();
			} else if (group instanceof EkListGroup) {
				((EkListGroup) group).showCloseDialog();
			} else if (group instanceof FilialfinderGroup) {
				((FilialfinderGroup) group).showCloseDialog();
			} else if (group instanceof ScannerGroup) {
				((ScannerGroup) group).showCloseDialog();
			} else if (group instanceof InfoGroup) {
				((InfoGroup) group).showCloseDialog();
			}
		}
		// Every back press is consumed here, whether or not a dialog was shown, so it never
		// reaches the superclass's key handling.
		return true;
	}
}

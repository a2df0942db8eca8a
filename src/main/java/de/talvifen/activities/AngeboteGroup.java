/*
 * Hosts the offers tab as a stack of child activities shown in one window, keyed by string ids
 * kept in idList in start order. startAsChildActivity pushes a screen; Back and finishFromChild
 * pop one; doublefinish pops two; showTopView returns to the first. Each pop destroys the top ids,
 * restarts the new top under its id with the intent it was started with, and shows its window.
 * Child screens reach this stack through the static group field, so it is valid only after
 * onCreate has run.
 */
package de.talvifen.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;

public class AngeboteGroup extends ActivityGroup {

	/**
	 * Index 0 is the Angebote screen started in onCreate; the last entry is the screen on display.
	 */
	private ArrayList<String> idList;
	public static AngeboteGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.idList = new ArrayList<String>();
		group = this;

		Intent intent = new Intent(this, Angebote.class);// starte als erstes
															// Angebote
		startAsChildActivity("AngeboteActivity", intent);
	}

	/**
	 * The top child is finished only while at least two ids exist; the finish goes through
	 * finishFromChild, which updates idList. With one id it returns false, so onKeyDown reports
	 * Back as unhandled.
	 */
	public boolean popView() {
		boolean bPopped = false;
		if (this.idList.size() > 1) {
			Activity currentActivity = getLocalActivityManager().getActivity(this.idList.get(this.idList.size() - 1));
			currentActivity.finish();
			bPopped = true;
		}
		return bPopped;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_BACK) ? popView() : super.onKeyDown(keyCode, event);
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();

		int index = this.idList.size() - 1;

		// With only the root left, finishing a child ends the whole group.
		if (index < 1) {
			finish();
		} else {
			// destroy current id
			manager.destroyActivity(idList.get(index), true);
			idList.remove(index);

			// bring back activity with id: index-1
			index--;
			String lastId = idList.get(index);
			Intent lastIntent = manager.getActivity(lastId).getIntent();
			// Restarts the new top under its old id with its own intent and shows its window in
			// place of the destroyed one.
			Window newWindow = manager.startActivity(lastId, lastIntent);
			setContentView(newWindow.getDecorView());

		}

	}

	public void startAsChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// The id is pushed only when a window came back, so idList holds only screens that were
		// shown.
		if (window != null) {
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Removes the top two children. With at most two ids the group finishes instead.
	 */
	public void doublefinish() {
		LocalActivityManager manager = getLocalActivityManager();

		int index = this.idList.size() - 1;

		if (index < 2) {

			finish();

		} else {
			// destroy current id
			manager.destroyActivity(idList.get(index), true);
			idList.remove(index);

			// erneut destroy current id!
			index--;
			manager.destroyActivity(idList.get(index), true);
			idList.remove(index);

			// bring back activity with id: index-1
			index--;
			// For example, with ids [A,B,C,D], D and C are destroyed and B is brought back.
			String lastId = idList.get(index);
			Intent lastIntent = manager.getActivity(lastId).getIntent();
			Window newWindow = manager.startActivity(lastId, lastIntent);

			setContentView(newWindow.getDecorView());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// A result with request code 1 finishes the current child, which pops it through
			// finishFromChild.
			group.getCurrentActivity().finish();

		}
	}

	public void showTopView() {
		LocalActivityManager manager = getLocalActivityManager();

		int index = this.idList.size() - 1;

		if (index > 0) {
			// Removes ids from the top down to index 1, so each index stays valid after the
			// removal before it; with three ids, it removes 2, then 1, and restarts id 0. With
			// only the root, nothing happens.
			for (int i = index; i > 0; i--) {
				// destroy current id
				manager.destroyActivity(idList.get(i), true);
				idList.remove(i);
			}
			// bring back the top activity
			String lastId = idList.get(0);
			Intent lastIntent = manager.getActivity(lastId).getIntent();
			Window newWindow = manager.startActivity(lastId, lastIntent);

			setContentView(newWindow.getDecorView());

		}

	}

	public void showCloseDialog() {
		// Built on the parent's context; Ja finishes the whole group, Nein only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage("Wollen Sie die MARKTFIX-App wirklich beenden?").setCancelable(true).setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AngeboteGroup.this.finish();
			}

		}).setNegativeButton("Nein", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
}

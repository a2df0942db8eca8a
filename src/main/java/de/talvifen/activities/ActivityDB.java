package de.talvifen.activities;

import android.app.Activity;
import android.os.Bundle;

import de.talvifen.data.db.ArtikelDatabase;

/**
 * 
 * Diese Klasse ist für die Anbindung der SQLite DB zuständig
 *
 */
public class ActivityDB extends Activity {

	/**
	 * A static handle shared by all subclasses; every onCreate replaces it and every onDestroy
	 * closes it.
	 */
	public static ArtikelDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Datenbank Connection Handler
		db = new ArtikelDatabase(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

}

/*
 * Replaces stored bargains and assortment: opens its own ArtikelDatabase, clears both tables, then
 * parses params[0] as bargains and params[1] as assortment. Parse errors are only printed, which
 * can leave tables empty or partly filled; the result is always null.
 */
package de.talvifen.service;

import android.content.Context;
import android.os.AsyncTask;

import de.talvifen.data.JsonHelper;
import de.talvifen.data.db.ArtikelDatabase;

import org.json.JSONException;

/**
 * Wird asynchron aufgerufen und parsed die Daten.
 * 
 */

public class ParserService extends AsyncTask<String, String, String> {

	ArtikelDatabase database;
	Context context;

	public ParserService(Context context) {
		this.context = context;
	}

	@Override
	public String doInBackground(String... params) {

		database = new ArtikelDatabase(context);
		database.deleteBargains();
		database.deleteAssortment();

		try {

			JsonHelper.parseBargains(params[0], database);
			JsonHelper.parseAssortment(params[1], database);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		database.close();

		return null;
	}
}

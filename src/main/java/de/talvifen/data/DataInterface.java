/*
 * Gives UI code access to the app's ArtikelDatabase and cache directory. It reads the first store
 * id, turns the bargain-date and assortment-category cursors into title maps for list adapters,
 * prunes old cached files, and resets all stored data. The constructor opens the database and
 * closeDb releases it. Every read method closes its cursor before returning.
 */
package de.talvifen.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.format.DateUtils;

import de.talvifen.data.db.ArtikelDatabase;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataInterface {
	public static final String PREFS_NAME = "savedData";
	protected SharedPreferences tempData;
	public ArtikelDatabase db;
	Context context;

	public DataInterface(Context context) {
		this.context = context;
		this.db = new ArtikelDatabase(this.context);
	}

	/**
	 * Returns customer_location_id from the first row of the stores cursor, or null when the
	 * cursor has no rows.
	 */
	public String getNearestStoreID() {
		Cursor storesCursor = db.getStoresCursor();
		String nearestStoreID = null;
		if (storesCursor.moveToFirst()) {
			nearestStoreID = storesCursor.getString(storesCursor
					.getColumnIndex("customer_location_id"));
		}
		storesCursor.close();
		return nearestStoreID;

	}

	/**
	 * Walks path recursively, deletes entries last modified more than daysBack days ago, and
	 * returns how many were deleted. For example, daysBack 1 removes anything older than 24 hours.
	 * A null or non-directory path returns 0. Any exception stops the walk and returns the count
	 * so far.
	 */
	public int deleteImageCache(File path, int daysBack) {
		int deletedFiles = 0;
		if (path == null || !path.isDirectory())
			return deletedFiles;

		try {
			for (File child : path.listFiles()) {
				// A directory's contents are handled before the directory itself, so it can be
				// deleted once it is empty and old. If it is not empty, delete returns false and
				// nothing is counted.
				if (child.isDirectory())
					deletedFiles += deleteImageCache(child, daysBack);
				if (child.lastModified() < new Date().getTime() - daysBack
						* DateUtils.DAY_IN_MILLIS) {
					if (child.delete())
						deletedFiles += 1;
				}
			}

		} catch (Exception e) {
			return deletedFiles;
		}

		return deletedFiles;
	}

	/**
	 * Each row becomes a map with one "title" key built from column 1, so a value X gives
	 * "Angebote vom X".
	 */
	public List<Map<String, ?>> getBargainDates() {
		List<Map<String, ?>> tempList = new LinkedList<Map<String, ?>>();
		Map<String, String> tmpMap;
		final Cursor allBargainDates = db.getBargainDatesCursor();

		while (allBargainDates.moveToNext()) {
			tmpMap = new HashMap<String, String>();
			tmpMap.put("title",
					"Angebote vom " + allBargainDates.getString(1));
			tempList.add(tmpMap);
		}
		allBargainDates.close();

		return tempList;
	}

	/**
	 * Builds the same shape as getBargainDates, but uses column 1 of each category row as the
	 * title unchanged.
	 */
	public List<Map<String, ?>> getAssortCats() {
		List<Map<String, ?>> tempList = new LinkedList<Map<String, ?>>();
		Map<String, String> tmpMap;
		final Cursor allAssortCats = db.getAssortmentCatCursor();

		while (allAssortCats.moveToNext()) {
			tmpMap = new HashMap<String, String>();
			tmpMap.put("title", allAssortCats.getString(1));
			tempList.add(tmpMap);
		}
		allAssortCats.close();

		return tempList;
	}

	/**
	 * Rebuilds the database, then removes files older than one day from upcache/imagecache under
	 * the app cache directory.
	 */
	public void wipeData() {
		db.createNewDataBase();
		deleteImageCache(new File(context.getCacheDir() + "/upcache/imagecache"), 1);
	}

	public void closeDb() {
		this.db.close();
	}
}

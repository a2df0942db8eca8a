/*
 * Manages one SQLite file with the app's catalogue tables (products, categories), dated bargains,
 * stores, an "eklist" list, scan history and address search results. The constructor opens a
 * writable connection in myDatabase, and insert, delete, drop and update calls go through it. Most
 * read methods get their own connection from getReadableDatabase and return either a raw Cursor,
 * which the caller must close, or a list of column-name-to-string maps built from that cursor and
 * then closed. Bulk loads can be grouped between beginTransaction and endTransaction. Instances
 * built after initFixtures open a fixture file instead of the normal one.
 */
package de.talvifen.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import de.talvifen.data.db.tbl.EKlistTbl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArtikelDatabase extends SQLiteOpenHelper {

	/**
	 * Normal database file name passed to SQLiteOpenHelper; the helper resolves it in the app's
	 * databases folder.
	 */
	private static final String DATABASE_NAME = "database.db";
	/**
	 * Schema version handed to the helper; onUpgrade is empty, so raising it changes no tables.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * File copied from the assets by copyTestDatabase and opened instead of DATABASE_NAME once
	 * fixture is true.
	 */
	private static final String DATABASE_NAME_FIXTURE = "database_fixture.db";
	/**
	 * Absolute folder used by copyTestDatabase and openDataBase; it must match the folder the
	 * helper uses, or the copied fixture and the opened file are not the ones the helper reads.
	 */
	private static String DB_PATH = "/data/data/de.talvifen/databases/";
	/**
	 * Writable connection shared by all write methods; it stays null when opening fails in the
	 * constructor, and those methods then throw a NullPointerException.
	 */
	private SQLiteDatabase myDatabase; 
	/**
	 * Static, so the most recent constructor call sets the context that copyTestDatabase reads
	 * from.
	 */
	private static Context myContext;
	/**
	 * Static switch read by the constructor; once set true, every later instance in the process
	 * opens the fixture file.
	 */
	private static boolean fixture = false;

	public ArtikelDatabase(Context context) {
		// The file name is chosen from the static fixture flag at construction time, so the flag
		// must be set before the constructor runs.
		super(context, fixture ? DATABASE_NAME_FIXTURE : DATABASE_NAME, null, DATABASE_VERSION);
		myContext = context;
	 
	 	try {
	 
	 		// On the first open the helper calls onCreate here, creating every table.
	 		myDatabase = this.getWritableDatabase();
	 
	 	}catch(Exception sqle){
	 		// database stays unopened
	 	} 

	}

	/**
	 * Order matters: the copy runs first, the flag is set next, and the new helper then opens the
	 * copied file. myContext must already be set by an earlier instance, or copyTestDatabase
	 * throws a NullPointerException.
	 */
	public static ArtikelDatabase initFixtures(Context context) throws IOException {
		copyTestDatabase();
		fixture = true;
		return new ArtikelDatabase(context);
	}

	/**
	 * Overwrites any existing fixture file byte for byte with the asset of the same name.
	 */
	private static void copyTestDatabase() throws IOException{
    	// Open the fixture db from the assets as the input stream
    	InputStream myInput = myContext.getAssets().open(DATABASE_NAME_FIXTURE);
    	// Path of the fixture db in the databases folder
    	String outFileName = DB_PATH + DATABASE_NAME_FIXTURE;
    	//Open the target file as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream, so the loop stops there; a read of 0 bytes would also
    	// end it.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	//Close the streams
    	myOutput.flush();
    	// Streams are closed only on the normal path; an IOException during the copy leaves them
    	// open and propagates to initFixtures.
    	myOutput.close();
    	myInput.close();
    	
	}

	/**
	 * Must be paired with endTransaction on the same instance; the writes in between go through
	 * myDatabase, inside the transaction.
	 */
	public void beginTransaction() {
		myDatabase.beginTransaction();
	}

	public void endTransaction() {
		// The transaction is always marked successful before it ends, so every write since
		// beginTransaction is committed. No caller can roll it back through this pair.
		myDatabase.setTransactionSuccessful();
		myDatabase.endTransaction();
	}
	/**
     * Drops the content tables and creates them again empty.
     * */
    public void createNewDataBase(){
 
        // The drop and the create run in one transaction, so readers see either the old tables or
        // the new empty ones.
        myDatabase.beginTransaction();
        dropTables();
        // Only the six tables removed by dropTables start empty. scan_history and search_result
        // are created with IF NOT EXISTS, so they and their rows survive.
        onCreate(myDatabase);
        myDatabase.setTransactionSuccessful();
        myDatabase.endTransaction();
    } 
 
    /**
     * open the database.
     */
    public void openDataBase() throws SQLException{
 
        //Open the database
        String myPath = DB_PATH + DATABASE_NAME;
        // Replaces the writable connection with a read-only one, so the write methods that use
        // myDatabase cannot change this file afterwards.
        myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db){
		 // Column order here fixes the indexes that insertProductToEKlist reads with
		 // getString(1..9), so new columns must be added at the end.
		 db.execSQL("CREATE TABLE products (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"article_id TEXT NOT NULL," +
		 			"name TEXT," +
		 			"category TEXT," +
		 			"price TEXT," +
		 			"price_addition TEXT," +
		 			"desc TEXT," +
		 			"image_preview_url TEXT," +
		 			"image_detail1 TEXT," +
		 			"image_detail2 TEXT" +
		 		");");
		 // bargain_date sits at index 1, before article_id, so every later column is one index
		 // higher than in products; insertProductToEKlist relies on this shift.
		 db.execSQL("CREATE TABLE bargains (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"bargain_date TEXT NOT NULL," +
		 			"article_id TEXT NOT NULL," +
		 			"name TEXT," +
		 			"category TEXT," +
		 			"price TEXT," +
		 			"price_addition TEXT," +
		 			"desc TEXT," +
		 			"image_preview_url TEXT," +
		 			"image_detail1 TEXT," +
		 			"image_detail2 TEXT" +
		 		");");
		 // There is no unique constraint, so inserting the same category twice stores two rows.
		 db.execSQL("CREATE TABLE categories (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"category TEXT NOT NULL" +
		 		");");
		 db.execSQL("CREATE TABLE stores (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"map24location_id TEXT NOT NULL," +
		 			"customer_location_id TEXT," +
		 			"latitude TEXT," +
		 			"longitude TEXT," +
		 			"distance TEXT," +
		 			"name1 TEXT," +
		 			"street TEXT," +
		 			"zipcode TEXT," +
		 			"city TEXT," +
		 			"region TEXT," +
		 			"country TEXT," +
		 			"description TEXT," +
		 			"symbol_id TEXT," +
		 			"logo_url TEXT" +
		 		");");
		 // Dates are plain text; getBargainDatesCursor groups them so duplicates are read back
		 // only once.
		 db.execSQL("CREATE TABLE bargain_dates (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"date TEXT NOT NULL" +
		 		");");
		 // position is stored as TEXT, so sorting on it would be alphabetical: for example "10"
		 // comes before "9".
		 db.execSQL("CREATE TABLE bargain_categories (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"category TEXT NOT NULL," +
		 			"position TEXT NOT NULL," +
		 			"date TEXT NOT NULL" +
		 		");");
		 // The eklist schema and its column names come from EKlistTbl, so the column lists in the
		 // eklist queries below must agree with it.
		 db.execSQL(EKlistTbl.SQL_CREATE);
		 db.execSQL("CREATE TABLE IF NOT EXISTS scan_history (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"url TEXT NOT NULL," +
		 			"date TEXT NOT NULL" +
		 		");");
		 db.execSQL("CREATE TABLE IF NOT EXISTS search_result (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"latitude TEXT," +
		 			"longitude TEXT," +
		 			"quality TEXT," +
		 			"street TEXT," +
		 			"zipcode TEXT," +
		 			"city TEXT," +
		 			"cty TEXT," +
		 			"state TEXT," +
		 			"country TEXT" +
		 		");");
	 	 }
	 
	/**
	 * Leaves eklist, scan_history and search_result untouched.
	 */
	public void dropTables() {
		 myDatabase.execSQL("DROP TABLE IF EXISTS products");
		 myDatabase.execSQL("DROP TABLE IF EXISTS bargains");
		 myDatabase.execSQL("DROP TABLE IF EXISTS categories");
		 myDatabase.execSQL("DROP TABLE IF EXISTS stores");
		 myDatabase.execSQL("DROP TABLE IF EXISTS bargain_dates");
		 myDatabase.execSQL("DROP TABLE IF EXISTS bargain_categories");
	}
	
	/**
	 * Removes rows but keeps the tables. Because of AUTOINCREMENT, new _id values continue after
	 * the largest ever used; for example, after 50 products a new row gets 51, not 1. Range reads
	 * by _id must allow for that. search_result is not cleared.
	 */
	public void deleteTables() {
		myDatabase.execSQL("DELETE FROM products");
		myDatabase.execSQL("DELETE FROM bargains");
		myDatabase.execSQL("DELETE FROM categories");
		myDatabase.execSQL("DELETE FROM stores");
		myDatabase.execSQL("DELETE FROM bargain_dates");
		myDatabase.execSQL("DELETE FROM bargain_categories");
		myDatabase.execSQL("DELETE FROM eklist");
		myDatabase.execSQL("DELETE FROM scan_history");
	}

	/**
	 * Drop-and-recreate instead of DELETE: dropping an AUTOINCREMENT table also drops its id
	 * counter, so reloaded stores are numbered from 1 again. The CREATE text must stay identical
	 * to the one in onCreate.
	 */
	public void deleteStores() {
		 myDatabase.execSQL("DROP TABLE IF EXISTS stores");
		 myDatabase.execSQL("CREATE TABLE stores (" +
		 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
		 			"map24location_id TEXT NOT NULL," +
		 			"customer_location_id TEXT," +
		 			"latitude TEXT," +
		 			"longitude TEXT," +
		 			"distance TEXT," +
		 			"name1 TEXT," +
		 			"street TEXT," +
		 			"zipcode TEXT," +
		 			"city TEXT," +
		 			"region TEXT," +
		 			"country TEXT," +
		 			"description TEXT," +
		 			"symbol_id TEXT," +
		 			"logo_url TEXT" +
		 		");");
	}

	/**
	 * Resets bargain _id values to start at 1, which lets getBargainListCursorBetween page through
	 * a reload with ranges such as 1 to 21.
	 */
	public void deleteBargains() {
		myDatabase.execSQL("DROP TABLE IF EXISTS bargains");
		myDatabase.execSQL("CREATE TABLE bargains (" +
					"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
					"bargain_date TEXT NOT NULL," +
					"article_id TEXT NOT NULL," +
					"name TEXT," +
					"category TEXT," +
					"price TEXT," +
					"price_addition TEXT," +
					"desc TEXT," +
					"image_preview_url TEXT," +
					"image_detail1 TEXT," +
					"image_detail2 TEXT" +
				");");
	}

	/**
	 * Same drop-and-recreate as deleteBargains, so product _id values restart at 1 for
	 * getArticleListCursorBetween.
	 */
	public void deleteAssortment() {
		myDatabase.execSQL("DROP TABLE IF EXISTS products");
		myDatabase.execSQL("CREATE TABLE products (" +
	 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
	 			"article_id TEXT NOT NULL," +
	 			"name TEXT," +
	 			"category TEXT," +
	 			"price TEXT," +
	 			"price_addition TEXT," +
	 			"desc TEXT," +
	 			"image_preview_url TEXT," +
	 			"image_detail1 TEXT," +
	 			"image_detail2 TEXT" +
	 		");");
	}

	/**
	 * Empties bargain_dates and resets its ids.
	 */
	public void deleteNextBargainDates() {
		myDatabase.execSQL("DROP TABLE IF EXISTS bargain_dates");
		myDatabase.execSQL("CREATE TABLE bargain_dates (" +
	 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
	 			"date TEXT NOT NULL" +
	 		");");
	}

	/**
	 * Uses DELETE, so category ids keep counting up; nothing reads category by _id.
	 */
	public void deleteAssortmentCat() {
		myDatabase.execSQL("DELETE FROM categories");
	}

	/**
	 * Nothing recreates the table here; deleteEKlist drops and recreates it.
	 */
	public void dropEkListTable() {
		myDatabase.execSQL("DROP TABLE IF EXISTS eklist");
	}

	public void dropScanHistoryTable() {
		myDatabase.execSQL("DROP TABLE IF EXISTS scan_history");
	}

	/**
	 * The caller owns the returned cursor and must close it. tablename is put into the SQL as is,
	 * not bound.
	 */
	public Cursor getTable(String tablename, String[] columns) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(tablename, columns, null, null, null, null, null);
		return cursor;
	}

	@Override
	public synchronized void close() { 
		// The null check covers an instance whose constructor failed to open a database.
		super.close();
		if (myDatabase != null)
			myDatabase.close();
	}

	/**
	 * Reads from the cursor's current position to the end and leaves the cursor open. Each value
	 * is read as a string, so a NULL column gives a null map value.
	 */
	public ArrayList<HashMap<String, String>> transferCursorToHashMap(Cursor c) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		String columns[] = c.getColumnNames();
		while (c.moveToNext()) {
			HashMap<String, String> el = new HashMap<String, String>();
			for (int i = 0; i < columns.length; i++)
				el.put(columns[i], c.getString(i));
			list.add(el);
		}
		return list;
	}

	/**
	 * Intentionally no migration; the schema is only built by onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public Cursor getEKListCursor() {
		// The order of this array is the order of getString indexes for anyone reading the cursor
		// by position.
		String columns[] = new String[] { "_id", "name", "category", "price", "price_addition", "image_preview_url", EKlistTbl.COUNT, "article_id", EKlistTbl.CHECKED, EKlistTbl.PTYPE, "bargain_date", "desc" };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"eklist",
			columns,
			null,
			null,
			null,
			null,
			null);

		return c;
	}

	/**
	 * One map per eklist row, with the keys taken from getEKListCursor's columns. It closes the
	 * cursor it opened, and an empty table gives an empty list.
	 */
	public ArrayList<HashMap<String, String>> getEKList() {
		ArrayList<HashMap<String, String>> eklistelements = new ArrayList<HashMap<String, String>>();
		Cursor c = getEKListCursor();
		String columns[] = c.getColumnNames();
		while (c.moveToNext()) {
			HashMap<String, String> el = new HashMap<String, String>();
			for (int i = 0; i < columns.length; i++)
				el.put(columns[i], c.getString(i));
			eklistelements.add(el);
		}
		c.close();
		return eklistelements;
	}
	
	public Cursor getEklistItemDetailsCursor(String id) {
		String columns[] = new String[] { "_id", "article_id", "name", "category", "price", "price_addition", "image_detail1", "image_detail2", "desc", "bargain_date", EKlistTbl.COUNT };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"eklist",
			columns,
			"_id=?",
			new String[] {id},
			null,
			null,
			null);

		return c;
	}

	/**
	 * Returns only the first matching row; an unknown id gives an empty map, not null.
	 */
	public Map<String, String> getEklistItemDetails(String id) {
		Map<String, String> eklistItem = new HashMap<String, String>();
		Cursor c = getEklistItemDetailsCursor(id);
		String columns[] = c.getColumnNames();
		if (c.moveToNext()) {
			for (int i = 0; i < columns.length; i++)
				eklistItem.put(columns[i], c.getString(i));
		}
		c.close();
		return eklistItem;
	}

	public void deleteEklistItem(String id) {
		// Removes at most one row, because _id is the primary key.
		myDatabase.delete("eklist","_id = ?", new String[] { id });
	}

	public Cursor getArticleDetailsCursor(String id) {
		String columns[] = new String[] { "_id", "article_id", "name", "category", "price", "price_addition", "image_detail1", "image_detail2", "desc" };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"products",
			columns,
			"_id=?",
			new String[] {id},
			null,
			null,
			"_id");

		return c;
	}

	/**
	 * Looks up by the table's _id, not by article_id; an unknown id returns an empty map.
	 */
	public Map<String, String> getArticleDetail(String id) {
		Map<String, String> article = new HashMap<String, String>();
		Cursor c = getArticleDetailsCursor(id);
		String columns[] = c.getColumnNames();
		if (c.moveToNext()) {
			for (int i = 0; i < columns.length; i++)
				article.put(columns[i], c.getString(i));
		}
		c.close();
		return article;
	}

	
	/**
	 * Exact text match on bargain_date, so the date must be given in the same format it was stored
	 * in. Rows come back in insertion order (_id).
	 */
	public Cursor getBargainListCursor(String date) {
		String columns[] = new String[] { "_id", "article_id", "name", "bargain_date", "category", "price", "price_addition", "image_preview_url", "image_detail1", "image_detail2", "desc" };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"bargains",
			columns,
			"bargain_date=?",
			new String[] {date},
			null,
			null,
			"_id");

		return c;
	}

	/**
	 * Half-open range: from=20 and to=40 return rows with _id 20 to 39 for that date. The numbers
	 * are bound as text, and SQLite compares them numerically against the INTEGER key column.
	 */
	public Cursor getBargainListCursorBetween(String date, int from, int to) {
		String columns[] = new String[] { "_id", "article_id", "name", "category", "price", "price_addition", "image_preview_url", "image_detail1", "image_detail2", "desc", "bargain_date" };
		SQLiteDatabase db = getReadableDatabase();
		String f = String.valueOf(from);
		String t = String.valueOf(to);
		Cursor c = db.query(
			"bargains",
			columns,
			"bargain_date=? AND _id >= ? AND _id < ?",
			new String[] {date, f, t},
			null,
			null,
			"_id");

		return c;
	}

	/**
	 * Builds a list for a sectioned display: before a row whose category differs from the previous
	 * row's, it inserts a map with only a "section" key. For example, categories Obst, Obst, Brot
	 * give [section Obst, row, row, section Brot, row].
	 */
	public ArrayList<HashMap<String, String>> getBargainsListForDateWithRange(String date, int from, int to) {
		ArrayList<HashMap<String, String>> r = new ArrayList<HashMap<String, String>>();
		Cursor c = getBargainListCursorBetween(date, from, to);
		String columns[] = c.getColumnNames();
		String lastCategory = "";

		// a "section" entry is inserted whenever the category changes
		while(c.moveToNext()) {
			// Index 3 is "category" in getBargainListCursorBetween's column list. The comparison
			// ignores case, so "Obst" followed by "obst" stays in one section. Rows are ordered by
			// _id, not by category, so a category that appears again later gets a second section.
			if(lastCategory.equalsIgnoreCase("") || !lastCategory.equalsIgnoreCase(c.getString(3))) {
				HashMap<String, String> seperator = new HashMap<String, String>();
				seperator.put("section", c.getString(3));
				r.add(seperator);
				lastCategory = c.getString(3);
			}
			HashMap<String, String> bargain = new HashMap<String, String>();
			for (int i = 0; i < columns.length; i++)
				bargain.put(columns[i], c.getString(i));
			r.add(bargain);
		}

		c.close();
		return r;
	}

	/**
	 * Passing null columns returns every column of bargain_categories, in schema order.
	 */
	public Cursor getBargainCategoryCursor(String date) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"bargain_categories",
			null,
			"date=?",
			new String[] {date},
			null,
			null,
			null);

		return c;
	}

	public Cursor getBargainDatesCursor() {
		String columns[] = new String[] { "date" };
		SQLiteDatabase db = getReadableDatabase();
		// Grouping by date returns each distinct date once. No order is requested.
		Cursor c = db.query(
			"bargain_dates",
			columns,
			null,
			null,
			"date",
			null,
			null);

		return c;
	}

	/**
	 * Returns the distinct bargain dates as plain strings, in the order the grouped query gives
	 * them.
	 */
	public ArrayList<String> getBargainDatas() {
		ArrayList<String> r = new ArrayList<String>();
		Cursor c = getBargainDatesCursor();
		while (c.moveToNext()) {
			r.add(c.getString(0));
		}

		c.close();
		return r;
	}
	public Cursor getBargainDetailCursor(String id) {
		String columns[] = new String[] { "_id", "article_id", "name", "category", "price", "price_addition", "image_detail1", "image_detail2", "desc", "bargain_date" };
		SQLiteDatabase db = getReadableDatabase();
		// Matches on article_id, not _id; the same article can appear on several dates.
		Cursor c = db.query(
			"bargains",
			columns,
			"article_id=?",
			new String[] {id},
			null,
			null,
			null);

		return c;
	}

	/**
	 * When an article appears on several dates, only the first row the query returns is used; no
	 * match gives an empty map.
	 */
	public Map<String, String> getBargainDetail(String id) {
		Map<String, String> r = new HashMap<String, String>();
		Cursor c = getBargainDetailCursor(id);
		String columns[] = c.getColumnNames();
		if (c.moveToNext()) {
			for (int i = 0; i < columns.length; i++)
				r.put(columns[i], c.getString(i));
		}

		c.close();
		return r;
	}

	/**
	 * One map per bargain on that date, keyed by getBargainListCursor's columns, in _id order.
	 */
	public ArrayList<Map<String, String>> getBargainsForDate(String date) {
		ArrayList<Map<String, String>> r = new ArrayList<Map<String, String>>();
		Cursor c = getBargainListCursor(date);
		String columns[] = c.getColumnNames();

		while(c.moveToNext()) {
			Map<String, String> dbRow = new HashMap<String, String>();
			for (int i = 0; i < columns.length; i++)
				dbRow.put(columns[i], c.getString(i));
			r.add(dbRow);
		}

		c.close();
		return r;
	}

	/**
	 * Walks every distinct date and appends that date's bargains, so the result is grouped by date
	 * and ordered by _id within each date. The outer cursor stays open while each inner cursor is
	 * opened and closed.
	 */
	public ArrayList<Map<String, String>> getBargains() {
		ArrayList<Map<String, String>> r = new ArrayList<Map<String, String>>();
		Cursor c = getBargainDatesCursor();

		while(c.moveToNext()) {
			String bargainCat = c.getString(0);
			Cursor cc = getBargainListCursor(bargainCat);
			String columns[] = cc.getColumnNames();
			while(cc.moveToNext()) {
				Map<String, String> dbRow = new HashMap<String, String>();
				for (int i = 0; i < columns.length; i++)
					dbRow.put(columns[i], cc.getString(i));
				r.add(dbRow);
			}

			cc.close();
		}
		
		c.close();
		return r;
	}
	/**
	 * Bargains come first, then products. The two kinds of map have different keys: only bargain
	 * maps have bargain_date.
	 */
	public ArrayList<Map<String, String>> getBargainsAndAssortments() {
		ArrayList<Map<String, String>> bargians = getBargains();
		ArrayList<Map<String, String>> assortments = getAssortments();
		ArrayList<Map<String, String>> r = new ArrayList<Map<String, String>>();
		r.addAll(bargians);
		r.addAll(assortments);

		return r;
	}
	
	/**
	 * Looks up eklist rows by article_id; several rows can match, for example when the same
	 * article was added once from products and once from bargains.
	 */
	public Cursor getEKlistitemDetailCursorByArtID(String id) {
		String columns[] = new String[] { "_id", "article_id", "name", "category", "price", "price_addition", "image_detail1", "image_detail2", "desc", "bargain_date", EKlistTbl.COUNT };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"eklist",
			columns,
			"article_id=?",
			new String[] { id },		
			null,
			null,
			null);

		return c;
	}
	
	/**
	 * Same filter as above but returns every eklist column.
	 */
	public Cursor getEklistArticleCursor(String id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"eklist",
			null,
			"article_id=?",
			new String[] { id },		
			null,
			null,
			null);

		return c;
	}
	
	/**
	 * The no-argument version returns fewer columns and orders by _id; the category version adds
	 * desc and the detail images and requests no order.
	 */
	public Cursor getArticleListCursor() {
		String columns[] = new String[] { "_id", "name", "category", "price", "price_addition", "image_preview_url", "article_id" };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"products",
			columns,
			null,
			null,
			null,
			null,
			"_id");

		return c;
	}

	public Cursor getArticleListCursor(String category) {
		String columns[] = new String[] { "_id", "name", "category", "price", "price_addition", "image_preview_url", "article_id", "desc", "image_detail1", "image_detail2"};
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"products",
			columns,
			"category=?",
			new String[] {category},
			null,
			null,
			null);

		return c;
	}
	
	public Cursor getAssortmentCatCursor() {
		String columns[] = new String[] { "category" };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"categories",
			columns,
			null,
			null,
			null,
			null,
			null);

		return c;
	}
	
	/**
	 * Products are collected per entry in the categories table, so a product whose category is not
	 * listed there is left out. A category inserted twice makes its products appear twice.
	 */
	public ArrayList<Map<String,String>> getAssortments() {
		ArrayList<Map<String, String>> r = new ArrayList<Map<String, String>>();
		Cursor c = getAssortmentCatCursor();
		while(c.moveToNext()) {
			String assortmentCat = c.getString(0);
			Cursor ac = getArticleListCursor(assortmentCat);
			String columns[] = ac.getColumnNames();
			while(ac.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for(int i = 0; i < columns.length; i++)
					row.put(columns[i], ac.getString(i));
				r.add(row);
			}
			ac.close();
		}
		c.close();
		return r;
	}
	
	/**
	 * Returns the products of one category, using the columns of getArticleListCursor(String),
	 * which requests no order.
	 */
	public ArrayList<Map<String, String>> getAssortmentsForCat(String cat) {
		ArrayList<Map<String, String>> r = new ArrayList<Map<String, String>>();
		Cursor c = getArticleListCursor(cat);
		String columns[] = c.getColumnNames();
		while(c.moveToNext()) {
			Map<String, String> assortment = new HashMap<String, String>();
			for(int i = 0; i < columns.length; i++)
				assortment.put(columns[i], c.getString(i));
			r.add(assortment);
		}
		c.close();
		return r;
	}
	
	/**
	 * Returns the category names in the order the categories table gives them, duplicates
	 * included.
	 */
	public ArrayList<String> getAssortmentCategories() {
		ArrayList<String> categories = new ArrayList<String>();
		Cursor c = getAssortmentCatCursor();
		while(c.moveToNext()) {
			String catName = c.getString(0);
			categories.add(catName);
		}
		c.close();
		return categories;
	}

	/**
	 * Ordered by _id, which getNearestStore relies on.
	 */
	public Cursor getStoresCursor() {
		String columns[] = new String[] { "_id", "customer_location_id", "name1", "latitude", "longitude", "street", "city", "description", "distance", "zipcode" };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"stores",
			columns,
			null,
			null,
			null,
			null,
			"_id");

		return c;
	}
	
	/**
	 * Looks up by the table's _id; locID is bound as text.
	 */
	public Cursor getStoreDetailCursor(String locID) {
		String columns[] = new String[] { "_id", "customer_location_id", "name1", "latitude", "longitude", "street", "city", "description", "distance", "zipcode" };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
				"stores",
				columns,
				"_id=?",
				new String[] {locID},
				null,
				null,
				"_id");

		return c;
	}

	/**
	 * Takes the row with the lowest _id; the distance column is not compared, so the result is the
	 * nearest store only if stores were inserted nearest first. No stores gives an empty map.
	 */
	public Map<String, String> getNearestStore() {
		Map<String, String> r = new HashMap<String, String>();
		Cursor c = getStoresCursor();
		if (c.moveToNext()) {
			String columns[] = c.getColumnNames();
			for (int i = 0; i < columns.length; i++) {
				String col = columns[i];
				r.put(col, c.getString(i));
			}
			c.close();
			return r;
		} else {
			c.close();
			return r;
		}
	}

	/**
	 * Same half-open _id range as getBargainListCursorBetween: from=1, to=21 returns at most the
	 * first 20 products of the category after a fresh deleteAssortment.
	 */
	public Cursor getArticleListCursorBetween(String category, int from, int to) {
		String columns[] = new String[] { "_id", "name", "category", "price", "price_addition", "image_preview_url", "article_id", "desc", "image_detail1", "image_detail2"};
		SQLiteDatabase db = getReadableDatabase();
		String f = String.valueOf(from);
		String t = String.valueOf(to);
		Cursor c = db.query(
			"products",
			columns,
			"category=? AND _id >= ? AND _id < ?",
			new String[] {category, f, t},
			null,
			null,
			"_id");

		return c;
	}

	/**
	 * 
	 * Returns all Articles found under specified category and between rows
	 */
	public ArrayList<HashMap<String, String>> getArticleListForCategoryWithRange(String category, int from, int to) {
		ArrayList<HashMap<String, String>> r = new ArrayList<HashMap<String, String>>();
		Cursor c = getArticleListCursorBetween(category, from, to);
		String columns[] = c.getColumnNames();

		while(c.moveToNext()) {
			HashMap<String, String> el = new HashMap<String, String>();
			for (int i = 0; i < columns.length; i++) 
				el.put(columns[i], c.getString(i));

			r.add(el);
		}
		c.close();
		return r;
	}

	/**
	 * Sorts the text column, so the order is chronological only if the date strings sort that way,
	 * such as "2020-01-09" before "2020-01-10".
	 */
	public Cursor getScanHistoryCursor() {
		String columns[] = new String[] { "_id", "url", "date" };
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"scan_history",
			columns,
			null,
			null,
			null,
			null,
			"date");

		return c;
	}

	/**
	 * All columns of search_result, in insertion order as SQLite returns them; no order is
	 * requested.
	 */
	public Cursor getSearchResultsCursor() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"search_result",
			null,
			null,
			null,
			null,
			null,
			null);

		return c;
	}	

	/**
	 * 
	 * Returns the index to the database entry
	 */
	public long insert(String table, ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.insert(table, null, values);
	}

	/**
	 * Unlike deleteTables, this is the path that clears search_result; recreating it also restarts
	 * its ids at 1.
	 */
	public void deleteSearchResults() {
		myDatabase.execSQL("DROP TABLE IF EXISTS search_result");
		myDatabase.execSQL("CREATE TABLE IF NOT EXISTS search_result (" +
	 			"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
	 			"latitude TEXT," +
	 			"longitude TEXT," +
	 			"quality TEXT," +
	 			"street TEXT," +
	 			"zipcode TEXT," +
	 			"city TEXT," +
	 			"cty TEXT," +
	 			"state TEXT," +
	 			"country TEXT" +
	 		");");
	}

	/**
	 * Drop and recreate empties the history and restarts its ids.
	 */
	public void deleteScanHistory() {
		myDatabase.execSQL("DROP TABLE IF EXISTS scan_history");
		myDatabase.execSQL("CREATE TABLE IF NOT EXISTS scan_history (" +
						"_id  INTEGER PRIMARY KEY AUTOINCREMENT," +
						"url TEXT NOT NULL," +
						"date TEXT NOT NULL" +
					");");
	}

	/**
	 * Rebuilds eklist empty from EKlistTbl's schema.
	 */
	public void deleteEKlist() {
		myDatabase.execSQL("DROP TABLE IF EXISTS eklist");
		myDatabase.execSQL(EKlistTbl.SQL_CREATE);
	}

	/**
	 * price is written to the price column and pricetext to price_addition, which is not the order
	 * of the parameter list. bindString throws IllegalArgumentException on null, so callers pass
	 * "" for missing values.
	 */
	public long insertBargain(String date, String id, String title, String desc, String pricetext, String price, String imageurl, String category, String detailimageurl, String detailimage2url) {
		SQLiteStatement stmtInsert = myDatabase.compileStatement("INSERT INTO bargains(bargain_date,article_id,name,category,price,price_addition,desc,image_preview_url,image_detail1,image_detail2) VALUES (?,?,?,?,?,?,?,?,?,?)");
		stmtInsert.bindString(1, date);
		stmtInsert.bindString(2, id);
		stmtInsert.bindString(3, title);
		stmtInsert.bindString(4, category);
		stmtInsert.bindString(5, price);
		stmtInsert.bindString(6, pricetext); 
		stmtInsert.bindString(7, desc);
		stmtInsert.bindString(8, imageurl);
		stmtInsert.bindString(9, detailimageurl);
		stmtInsert.bindString(10, detailimage2url);

		long bargainId = stmtInsert.executeInsert();
		stmtInsert.close();
		return bargainId;
	}

	/**
	 * Same binding as insertBargain without the date: price goes to price, pricetext to
	 * price_addition, and every argument must be non-null.
	 */
	public long insertProduct(String id, String title, String desc, String pricetext, String price, String imageurl, String category, String detailimageurl, String detailimage2url) {
		SQLiteStatement stmtInsert = myDatabase.compileStatement("INSERT INTO products(article_id,name,category,price,price_addition,desc,image_preview_url,image_detail1,image_detail2) VALUES (?,?,?,?,?,?,?,?,?)");
		stmtInsert.bindString(1, id);
		stmtInsert.bindString(2, title);
		stmtInsert.bindString(3, category);
		stmtInsert.bindString(4, price);
		stmtInsert.bindString(5, pricetext);
		stmtInsert.bindString(6, desc);
		stmtInsert.bindString(7, imageurl);
		stmtInsert.bindString(8, detailimageurl);
		stmtInsert.bindString(9, detailimage2url);

		long id2 = stmtInsert.executeInsert();
		stmtInsert.close();
		return id2;
	}

	/**
	 * product_type is used as the table name: "products" (any case) uses the products layout and
	 * any other value is read with the bargains layout. The source row's columns are copied by
	 * position into EKlistTbl.INSERT, with count "1" and checked "false".
	 */
	public long insertProductToEKlist(String id, String product_type) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			product_type,
			null, 
			"_id=?",
			new String[] {id},
			null, 
			null,
			null);
		// If the id matches no row the cursor is empty and the getString calls below throw.
		c.moveToFirst();
		SQLiteStatement stmtInsert = myDatabase.compileStatement(EKlistTbl.INSERT);
		if(product_type.equalsIgnoreCase("products")) {
			// Indexes 1 to 9 are article_id through image_detail2 in the products schema, so a
			// reordered CREATE TABLE would silently shift the copied fields.
			stmtInsert.bindString(1, c.getString(1));
			stmtInsert.bindString(2, c.getString(2));
			stmtInsert.bindString(3, c.getString(3));
			stmtInsert.bindString(4, c.getString(4));
			stmtInsert.bindString(5, c.getString(5));
			stmtInsert.bindString(6, c.getString(6));
			stmtInsert.bindString(7, c.getString(7));
			stmtInsert.bindString(8, c.getString(8));
			stmtInsert.bindString(9, c.getString(9));
			stmtInsert.bindString(10, ""); // bargain date
			stmtInsert.bindString(11, "1"); // count
			stmtInsert.bindString(12, "false"); // checked
			stmtInsert.bindString(13, "products");
		} else {
			// In bargains every field sits one index later because bargain_date is at index 1, and
			// it is copied into parameter 10 instead.
			stmtInsert.bindString(1, c.getString(2));
			stmtInsert.bindString(2, c.getString(3));
			stmtInsert.bindString(3, c.getString(4));
			stmtInsert.bindString(4, c.getString(5));
			stmtInsert.bindString(5, c.getString(6));
			stmtInsert.bindString(6, c.getString(7));
			stmtInsert.bindString(7, c.getString(8));
			stmtInsert.bindString(8, c.getString(9));
			stmtInsert.bindString(9, c.getString(10));
			stmtInsert.bindString(10, c.getString(1)); // bargain date
			stmtInsert.bindString(11, "1"); // count
			stmtInsert.bindString(12, "false"); // checked
			stmtInsert.bindString(13, "bargains");
		}
		// The values are already bound, so the source cursor can be closed before the insert runs.
		c.close();
		long id2 = stmtInsert.executeInsert();
		stmtInsert.close();
		return id2;
	}

	/**
	 * region and symbol_id are always stored as empty strings; the twelve arguments fill the other
	 * columns and must be non-null.
	 */
	public long insertStore(String mapId, String custId, String lat, String lon, String dist, String name, String str, String zip, String city, String country, String desc, String img) {
		SQLiteStatement stmtInsert = myDatabase.compileStatement("INSERT INTO stores(map24location_id,customer_location_id,latitude,longitude,distance,name1,street,zipcode,city,region,country,description,symbol_id,logo_url) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		stmtInsert.bindString(1, mapId);
		stmtInsert.bindString(2, custId);
		stmtInsert.bindString(3, lat);
		stmtInsert.bindString(4, lon);
		stmtInsert.bindString(5, dist);
		stmtInsert.bindString(6, name);
		stmtInsert.bindString(7, str);
		stmtInsert.bindString(8, zip);
		stmtInsert.bindString(9, city);
		stmtInsert.bindString(10, "");
		stmtInsert.bindString(11, country);
		stmtInsert.bindString(12, desc);
		stmtInsert.bindString(13, "");
		stmtInsert.bindString(14, img);
		
		long id = stmtInsert.executeInsert();
		stmtInsert.close();
		return id;
	}

	/**
	 * Nine non-null strings are stored as is, in column order, with no conversion of the
	 * coordinates.
	 */
	public long insertSearchResult(String lat, String lon, String qual, String str, String zip, String city, String cty, String sta, String ctry) {
		SQLiteStatement stmtInsert = myDatabase.compileStatement("INSERT INTO search_result(latitude,longitude,quality,street,zipcode,city,cty,state,country) VALUES (?,?,?,?,?,?,?,?,?)");
		stmtInsert.bindString(1, lat);
		stmtInsert.bindString(2, lon);
		stmtInsert.bindString(3, qual);
		stmtInsert.bindString(4, str);
		stmtInsert.bindString(5, zip);
		stmtInsert.bindString(6, city);
		stmtInsert.bindString(7, cty);
		stmtInsert.bindString(8, sta);
		stmtInsert.bindString(9, ctry);

		long id = stmtInsert.executeInsert();
		stmtInsert.close();
		return id;
	}

	public long insertBargainDate(String date) {
		SQLiteStatement stmtInsert = myDatabase.compileStatement("INSERT INTO bargain_dates(date) VALUES (?)");
		stmtInsert.bindString(1, date);

		long id = stmtInsert.executeInsert();
		stmtInsert.close();
		return id;
	}

	/**
	 * No duplicate check, so calling this twice with "Obst" stores two rows, and getAssortments
	 * then lists Obst's products twice.
	 */
	public long insertCategory(String category) {
		SQLiteStatement stmtInsert = myDatabase.compileStatement("INSERT INTO categories(category) VALUES (?)");
		stmtInsert.bindString(1, category);

		long id = stmtInsert.executeInsert();
		stmtInsert.close();
		return id;
	}

	public long insertScanResult(String url, String date) {
		SQLiteStatement stmtInsert = myDatabase.compileStatement("INSERT INTO scan_history(url,date) VALUES (?,?)");
		stmtInsert.bindString(1, url);
		stmtInsert.bindString(2, date);

		long id = stmtInsert.executeInsert();
		stmtInsert.close();
		return id;
	}
	
	/**
	 * index is stored in the TEXT column position.
	 */
	public long insertBargainCategory(String category, String index, String date) {
		SQLiteStatement stmtInsert = myDatabase.compileStatement("INSERT INTO bargain_categories(category,position,date) VALUES (?,?,?)");
		stmtInsert.bindString(1, category);
		stmtInsert.bindString(2, index);
		stmtInsert.bindString(3, date);

		long id = stmtInsert.executeInsert();
		stmtInsert.close();
		return id;
	}
	
	/**
	 * Updates every eklist row with this article_id, so an article added from both products and
	 * bargains gets one shared count. The count is stored as a string.
	 */
	public void updateEklistItemByArticleID(String id, int c) {
		String query = "UPDATE eklist SET "+ EKlistTbl.COUNT + " = ? WHERE article_id = ?;";
		myDatabase.execSQL(query, new Object[] { String.valueOf(c), id });
		
	}
	
	/**
	 * Touches only the single row with this primary key.
	 */
	public void updateEklistItemByID(String id, int c) {
		String query = "UPDATE eklist SET "+ EKlistTbl.COUNT + " = ? WHERE _id = ?;";
		myDatabase.execSQL(query, new Object[] { String.valueOf(c), id });
	}
	
	/**
	 * c is stored as given; rows start as "false", so readers compare against that text.
	 */
	public void updateEklistItemChecked(String id, String c) {
		String query = "UPDATE eklist SET "+ EKlistTbl.CHECKED + " = ? WHERE article_id = ?;";
		myDatabase.execSQL(query, new Object[] { c, id });
	}
	
	/**
	 * Stores article_id as "", so all custom items share an empty article_id, and updates by
	 * article_id "" reach all of them at once. type is written both as the category and in the
	 * type column, and price_addition gets a fixed unit text.
	 */
	public long insertCustomProductToEKlist(String title, String desc, String count, String price, String type) {		
		SQLiteStatement stmtInsert = myDatabase.compileStatement(EKlistTbl.INSERT);		
		stmtInsert.bindString(1, "");
		stmtInsert.bindString(2, title);
		stmtInsert.bindString(3, type);
		stmtInsert.bindString(4, price);
		stmtInsert.bindString(5, "pro St\u00fcck");
		stmtInsert.bindString(6, desc);
		stmtInsert.bindString(7, "");
		stmtInsert.bindString(8, "");
		stmtInsert.bindString(9, "");
		stmtInsert.bindString(10, "");
		stmtInsert.bindString(11, count); // count
		stmtInsert.bindString(12, "false"); // checked
		stmtInsert.bindString(13, type);
		long id2 = stmtInsert.executeInsert();
		stmtInsert.close();
		return id2;
	}
	/**
	 * Changes name, desc, count and price of one row found by _id; article_id, images, checked and
	 * type stay as they were.
	 */
	public void updateEklistItem(String id, String t, String d, String c, String p) {
		String query = "UPDATE eklist SET " + 
				"name = ?, "+
				"desc = ?, "+
				EKlistTbl.COUNT + " = ?, "+
				"price = ?"+
				" WHERE _id = ?;";
		myDatabase.execSQL(query, new Object[] { t, d, c, p, id });
	}
		
}

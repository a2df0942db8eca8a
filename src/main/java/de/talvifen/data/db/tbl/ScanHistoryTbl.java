/*
 * Provides the SQLite statements for the scan_history table, which pairs each required URL with a
 * required date string and defines its column names itself instead of taking them from a column
 * interface.
 */
package de.talvifen.data.db.tbl;

public class ScanHistoryTbl 
{
	public final static String TABLE_NAME = "scan_history";
	public final static String ID = "_id";
	public final static String URL = "url";
	public final static String DATE = "date";
	
	public final static String SQL_CREATE = 
			"CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
					ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
					URL + " TEXT NOT NULL,"+
					DATE + " TEXT NOT NULL"+
			            ");";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		URL +","+
														    		DATE +
														    		") VALUES (?,?)";
	
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	public static final String WHERE_DATE_EQUALS = DATE+"=?";
	
	/**
	 * Ordering by the AUTOINCREMENT id returns rows in the order they were inserted, oldest first.
	 */
	public static final String  DEFAULT_SORT_ORDER  = ID+" ASC";
}

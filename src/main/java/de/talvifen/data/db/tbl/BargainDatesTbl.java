/*
 * Provides the SQLite statements for the bargain_dates table, a list of required date strings that
 * the default order sorts ascending by their text.
 */
package de.talvifen.data.db.tbl;

import de.talvifen.data.db.columns.BargainDatesColumns;

public class BargainDatesTbl implements BargainDatesColumns
{
	public final static String TABLE_NAME = "bargain_dates";
	
	public final static String SQL_CREATE = 
			"CREATE TABLE "+TABLE_NAME+" ("+
			            ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
			            DATE + " TEXT NOT NULL"+
			            ");";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		DATE +
														    		") VALUES (?)";
	
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	/**
	 * Matches on the date column: the selection is date=? with the date string as its one
	 * argument.
	 */
	public static final String WHERE_CAT_EQUALS = DATE+"=?";
	
	public static final String  DEFAULT_SORT_ORDER  = DATE+" ASC";
}

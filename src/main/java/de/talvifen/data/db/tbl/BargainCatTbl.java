/*
 * Provides the SQLite statements for the bargain_categories table, where each category row also
 * carries a position and a date string, all three required.
 */
package de.talvifen.data.db.tbl;

import de.talvifen.data.db.columns.BargainCatColumns;

public class BargainCatTbl implements BargainCatColumns
{
	public final static String TABLE_NAME = "bargain_categories";
	
	public final static String SQL_CREATE = 
			"CREATE TABLE "+TABLE_NAME+" ("+
			            ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
			            CAT + " TEXT NOT NULL,"+
			            POS + " TEXT NOT NULL,"+
			            DATE + " TEXT NOT NULL"+
			            ");";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		CAT +","+
														    		POS +","+
														    		DATE +
														    		") VALUES (?,?,?)";
	
	/**
	 * Removes every row but keeps the table; with AUTOINCREMENT, new ids continue after the
	 * highest one ever assigned rather than restarting at 1.
	 */
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	public static final String WHERE_CAT_EQUALS = CAT+"=?";
	
	public static final String WHERE_DATE_EQUALS = DATE+"=?";
	
	public static final String  DEFAULT_SORT_ORDER  = POS+" ASC";
}

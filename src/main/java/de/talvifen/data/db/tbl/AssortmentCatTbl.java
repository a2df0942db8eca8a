/*
 * Provides the SQLite statements and selection fragments for the categories table, which takes its
 * column names from the implemented column interface and holds one required category text per row.
 */
package de.talvifen.data.db.tbl;

import de.talvifen.data.db.columns.AssortmentCatColumns;

public class AssortmentCatTbl implements AssortmentCatColumns
{	
	public final static String TABLE_NAME = "categories";
	
	/**
	 * Plain CREATE TABLE fails if the table already exists, so SQL_DROP has to run before it when
	 * the schema is rebuilt.
	 */
	public final static String SQL_CREATE = 
			"CREATE TABLE "+TABLE_NAME+" ("+
			             ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
			            CAT + " TEXT NOT NULL"+
			            ");";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		CAT +
														    		") VALUES (?)";
	
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	public static final String WHERE_CAT_EQUALS = CAT+"=?";
	
	public static final String  DEFAULT_SORT_ORDER  = CAT+" ASC";
}

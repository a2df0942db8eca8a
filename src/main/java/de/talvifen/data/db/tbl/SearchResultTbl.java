/*
 * Provides the SQLite statements for the search_result table, where every column except _id is
 * optional text, latitude and longitude included. Creation is skipped when the table exists, and
 * INSERT binds nine values starting with latitude and longitude.
 */
package de.talvifen.data.db.tbl;

import de.talvifen.data.db.columns.SearchResultColumns;

public class SearchResultTbl implements SearchResultColumns
{
	public final static String TABLE_NAME = "search_result";
	
	public final static String SQL_CREATE = 
			"CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
			            ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
			            LAT + " TEXT," +
			            LON + " TEXT," +
			            QUAL + " TEXT," +
			            STR + " TEXT," +
			            ZIP + " TEXT," +
			            CITY + " TEXT," +
			            CTY + " TEXT," +
			            STA + " TEXT," +
			            CTRY + " TEXT" +
			            ");";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
		
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		LAT +","+
														    		LON +","+
														    		QUAL +","+
														    		STR +","+
														    		ZIP +","+
														    		CITY +","+
															    	CTY +","+
															    	STA +","+
														    		CTRY +
														    		") VALUES (?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Clearing with DELETE keeps the table and its AUTOINCREMENT counter, so ids of new results
	 * continue after the highest earlier one.
	 */
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	/**
	 * Deletes one row by _id; the table name is written literally and must match TABLE_NAME.
	 */
	public static final String DELETE_PRODUCT_BY_ID = 
			"DELETE FROM search_result" + " WHERE " + ID + " = ?";
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	public static final String  DEFAULT_SORT_ORDER  = ID+" ASC";
}

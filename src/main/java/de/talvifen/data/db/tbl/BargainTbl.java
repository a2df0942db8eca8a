/*
 * Provides the SQLite statements for the bargains table, one row per article per bargain date,
 * with the date and article id required and every descriptive field optional text. The column
 * names come from the implemented interface, and both CREATE and INSERT put the date first.
 */
package de.talvifen.data.db.tbl;

import de.talvifen.data.db.columns.BargainColumns;

public class BargainTbl implements BargainColumns
{
	public final static String TABLE_NAME = "bargains";
	
	public final static String SQL_CREATE = 
			"CREATE TABLE "+TABLE_NAME+" ("+
			            ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
			            DATE + " TEXT NOT NULL,"+
			            ART_ID + " TEXT NOT NULL,"+
			            NAME + " TEXT," +
			            CATEGORY + " TEXT," +
			            PRICE + " TEXT," +
			            PRICE_EXT + " TEXT," +
			            DESC + " TEXT," +
			            IMAGE_PV + " TEXT," +
			            IMAGE1 + " TEXT," +
			            IMAGE2 + " TEXT" +
			            ");";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	/**
	 * The _id column is left out so SQLite assigns it; a caller binds ten values, the date first,
	 * then article id, name, category, price, price addition, description and the three image
	 * URLs.
	 */
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		DATE +","+
														    		ART_ID +","+
														    		NAME +","+
														    		CATEGORY +","+
														    		PRICE +","+
														    		PRICE_EXT +","+
														    		DESC +","+
														    		IMAGE_PV +","+
														    		IMAGE1 +","+
														    		IMAGE2 +
														    		") VALUES (?,?,?,?,?,?,?,?,?,?)";
	
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	/**
	 * Names the table literally, so this string must change together with TABLE_NAME.
	 */
	public static final String DELETE_PRODUCT_BY_ID = 
			"DELETE FROM bargains" + " WHERE " + ID + " = ?";
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	public static final String WHERE_ART_ID_EQUALS = ART_ID+"=?";
	
	/**
	 * Dates are compared as exact strings, so a query finds only rows stored with the same date
	 * text.
	 */
	public static final String WHERE_DATE_EQUALS = DATE+"=?";
	
	public static final String  DEFAULT_SORT_ORDER  = ART_ID+" ASC";
}

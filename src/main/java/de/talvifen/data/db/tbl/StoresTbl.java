/*
 * Provides the SQLite statements for the stores table, one row per store location with a required
 * location id and optional text for coordinates, distance, address, description, symbol id and
 * logo URL.
 */
package de.talvifen.data.db.tbl;

import de.talvifen.data.db.columns.StoresColumns;

public class StoresTbl implements StoresColumns
{
	public final static String TABLE_NAME = "stores";
	
	/**
	 * Plain CREATE TABLE fails if stores already exists, so SQL_DROP has to run first when
	 * rebuilding.
	 */
	public final static String SQL_CREATE = 
			"CREATE TABLE "+TABLE_NAME+" ("+
			            ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
			            MAP24ID + " TEXT NOT NULL,"+
			            CUSTID + " TEXT," +
			            LAT + " TEXT," +
			            LON + " TEXT," +
			            DST + " TEXT," +
			            N1 + " TEXT," +
			            STR + " TEXT," +
			            ZIP + " TEXT," +
			            CITY + " TEXT," +
			            REG + " TEXT," +
			            CTRY + " TEXT," +
			            DESC + " TEXT," +
			            SID + " TEXT," +
			            IMG + " TEXT" +
			            ");";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	/**
	 * Fourteen values are bound in this order, which places the symbol id after the description
	 * rather than where SID sits in the column interface.
	 */
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		MAP24ID +","+
														    		CUSTID +","+
														    		LAT +","+
														    		LON +","+
														    		DST +","+
														    		N1 +","+
														    		STR +","+
														    		ZIP +","+
															    	CITY +","+
															    	REG +","+
														    		CTRY +","+
														    		DESC +","+
														    		SID +","+
														    		IMG +
														    		") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	/**
	 * Names the table literally, so this string must change together with TABLE_NAME.
	 */
	public static final String DELETE_PRODUCT_BY_ID = 
			"DELETE FROM stores" + " WHERE " + ID + " = ?";
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	/**
	 * Ids only grow under AUTOINCREMENT, so this order returns stores in the sequence they were
	 * inserted.
	 */
	public static final String  DEFAULT_SORT_ORDER  = ID+" ASC";
}

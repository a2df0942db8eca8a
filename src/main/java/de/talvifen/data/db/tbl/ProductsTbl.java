/*
 * Provides the SQLite statements for the products table, one row per article with a required
 * article id and optional text fields; INSERT leaves _id to SQLite and binds nine values in the
 * listed order.
 */
package de.talvifen.data.db.tbl;

import de.talvifen.data.db.columns.ProductsColumns;

public class ProductsTbl implements ProductsColumns
{
	public final static String TABLE_NAME = "products";

	/**
	 * Plain CREATE TABLE fails when products already exists, so SQL_DROP must run first whenever
	 * the table is rebuilt.
	 */
	public final static String SQL_CREATE = 
			"CREATE TABLE "+TABLE_NAME+" ("+
			            ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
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
	
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		ART_ID +","+
														    		NAME +","+
														    		CATEGORY +","+
														    		PRICE +","+
														    		PRICE_EXT +","+
														    		DESC +","+
														    		IMAGE_PV +","+
														    		IMAGE1 +","+
														    		IMAGE2 +
														    		") VALUES (?,?,?,?,?,?,?,?,?)";
	
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	/**
	 * Names the table literally, so this string must change together with TABLE_NAME.
	 */
	public static final String DELETE_PRODUCT_BY_ID = 
			"DELETE FROM products" + " WHERE " + ID + " = ?";
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	public static final String WHERE_CAT_EQUALS = CATEGORY+"=?";
	
	public static final String WHERE_ART_ID_EQUALS = ART_ID+"=?";
	
	/**
	 * Sorts by the article_id column spelled out literally rather than through ART_ID; since the
	 * column is TEXT, ids compare as strings, so "10" sorts before "9".
	 */
	public static final String  DEFAULT_SORT_ORDER  = "article_id ASC";
}

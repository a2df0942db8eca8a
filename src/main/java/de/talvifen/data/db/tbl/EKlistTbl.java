/*
 * Provides the SQLite statements for the eklist table. It reuses the bargain column names, so its
 * date column is bargain_date, and adds count, product type and checked columns of its own.
 * Creation is skipped when the table exists, and only the article id is required.
 */
package de.talvifen.data.db.tbl;

import de.talvifen.data.db.columns.BargainColumns;

public class EKlistTbl implements BargainColumns
{
	public final static String TABLE_NAME = "eklist";
	/**
	 * These three names are read when SQL_CREATE and INSERT are built during class initialization,
	 * so the statements keep the values the names had at that moment.
	 */
	public static String COUNT = "count";
	public static String PTYPE = "product_type";
	public static String CHECKED = "checked";
	
	/*
	 *  category will be used as name(STRING/TEXT)
	 */
	
	public final static String SQL_CREATE = 
			"CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
			            ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,"+
			            ART_ID + " TEXT NOT NULL,"+
			            COUNT + " INTEGER," +
			            NAME + " TEXT," +
			            CATEGORY + " TEXT," +
			            PRICE + " TEXT," +
			            PRICE_EXT + " TEXT," +
			            DESC + " TEXT," +
			            IMAGE_PV + " TEXT," +
			            IMAGE1 + " TEXT," +
			            IMAGE2 + " TEXT," +
			            DATE + " TEXT,"+
			            CHECKED + " TEXT,"+
			            PTYPE + " TEXT" +
			            ");";

	public final static String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	
	/**
	 * The binding order differs from the table's column order: count comes eleventh, after the
	 * date, and is followed by checked and product type, thirteen values in all.
	 */
	public final static String INSERT = "INSERT INTO " +TABLE_NAME+ "(" +
														    		ART_ID +","+
														    		NAME +","+
														    		CATEGORY +","+
														    		PRICE +","+
														    		PRICE_EXT +","+
														    		DESC +","+
														    		IMAGE_PV +","+
														    		IMAGE1 +","+
														    		IMAGE2 +","+
														    		DATE +","+
														    		COUNT +","+
														    		CHECKED +","+
														    		PTYPE + 
														    		") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	public static final String DELETE = "DELETE FROM " +TABLE_NAME;
	
	public static final String DELETE_PRODUCT_BY_ID = 
			"DELETE FROM eklist WHERE " + ID + "=?";
	
	public static final String WHERE_ID_EQUALS = ID+"=?";
	
	public static final String WHERE_ARTICLE_ID_EQUALS = ART_ID+"=?";
	
	public static final String  DEFAULT_SORT_ORDER  = ART_ID+" ASC";
}

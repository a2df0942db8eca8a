package de.talvifen.data.db.columns;

/**
 * Column names for the eklist table. EKlistTbl does not implement this, but declares COUNT, PTYPE
 * and CHECKED with the same string values.
 */
public interface EKlistColumns
{
	String ID = "_id";

	String ART_ID = "article_id";

	/**
	 * static is implied, since every interface field is public static final.
	 */
	static String COUNT = "count";

	String NAME = "name";

	String CATEGORY = "category";

	String PRICE = "price";
	String PRICE_EXT = "price_addition";

	String DESC = "desc";

	String IMAGE_PV = "image_preview_url";
	String IMAGE1 = "image_detail1";
	String IMAGE2 = "image_detail2";

	/*
	 * DATE is held as STRING (not as ROWKEY(Long ID))
	 */
	String DATE = "bargain_date";

	/*
	 * CHECKED shopping process flag - default = null
	 */
	static String CHECKED = "checked";

	/*
	 * PRODUCT_TYPE bargain or assortment product - default = null
	 */
	static String PRODUCT_TYPE = "product_type";
}

package de.talvifen.data.db.columns;

/**
 * Column names for the bargains table. EKlistTbl also implements this, so eklist shares these
 * names.
 */
public interface BargainColumns
{
	String ID = "_id";

	String ART_ID = "article_id";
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
}

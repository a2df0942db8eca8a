/*
 * Names the columns of a product row: the _id key, article id, name, category, price with its
 * addition, description and three image URLs.
 */
package de.talvifen.data.db.columns;

public interface ProductsColumns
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
}

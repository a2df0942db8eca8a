/*
 * Names the columns of a store row: the _id key, two location ids, a symbol id, coordinates,
 * distance, name, address parts, description and logo URL, so implementing classes can use them
 * unqualified.
 */
package de.talvifen.data.db.columns;

public interface StoresColumns
{
	String ID = "_id";

	String MAP24ID = "map24location_id";
	String CUSTID = "customer_location_id";

	String SID = "symbol_id";
	String LAT = "latitude";
	String LON = "longitude";
	String DST = "distance";

	String N1 = "name1";
	String STR = "street";
	String ZIP = "zipcode";
	String CITY = "city";
	String REG = "region";
	String CTRY = "country";
	String DESC = "description";
	String IMG = "logo_url";
}

/*
 * Names the columns of a geocoded search result: the _id key, coordinates, a quality value and
 * address parts.
 */
package de.talvifen.data.db.columns;

public interface SearchResultColumns
{
	String ID = "_id";

	String LAT = "latitude";
	String LON = "longitude";
	String QUAL = "quality";

	String STR = "street";
	String ZIP = "zipcode";
	String CITY = "city";
	String CTY = "cty";
	String STA = "state";
	String CTRY = "country";
}

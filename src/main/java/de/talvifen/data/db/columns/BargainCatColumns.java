/*
 * Names the id, category, position and date columns of bargain categories.
 */
package de.talvifen.data.db.columns;

public interface BargainCatColumns
{
	String ID = "_id";

	String CAT = "category";
	String POS = "position";
	String DATE = "date";
}

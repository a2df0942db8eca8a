/*
 * Names the id and category columns of the category table code.
 */
package de.talvifen.data.db.columns;

public interface AssortmentCatColumns
{
	String ID = "_id";

	String CAT = "category";
}

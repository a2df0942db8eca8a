/*
 * Names the id and date columns of the bargain dates table.
 */
package de.talvifen.data.db.columns;

public interface BargainDatesColumns
{
	String ID = "_id";

	String DATE = "date";
}

/*
 * Holds one price category row, an ID and an integer price. Its integrity check needs no other
 * table, so the database argument is ignored.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

/** v1.1+ **/
public class PriceCategory implements DatabaseEntry, ConfigVersion11 {
	
	public int id;
	public int price;
	
	public PriceCategory(int id, int price) {
		this.id = id;
		this.price = price;
	}
	
	public PriceCategory(Object[] attrs) {
		this((int) attrs[0], (int) attrs[1]);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(id, price);
	}
	
	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database db) {
		
		return checkIntegrity(
			1, id >= 1,
			2, price >= 0
		);
	}
	
	@Override
	public DatabaseEntry cloneEntry() {
		return new PriceCategory(id, price);
	}
}

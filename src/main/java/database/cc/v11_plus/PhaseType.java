/*
 * Holds one phase type row: a language-text name ID and the type's own ID, written to CSV in that
 * order. checkIntegrity finds the language texts in a v11 or v13 CCDatabase and rejects any other
 * database with an IllegalArgumentException.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class PhaseType implements DatabaseEntry, ConfigVersion11 {
	
	/**
	 * Fixed IDs of the predefined phase types.
	 */
	public static final int NONE_ID = 0;
	public static final int COFFEE_ID = 1;
	public static final int MILK_ID = 2;
	public static final int WATER_ID = 3;
	
	public int id;
	public int nameID;
	
	/**
	 * The name ID comes first in the parameter list, matching the CSV column order rather than the
	 * field order.
	 */
	public PhaseType(int nameID, int id) {
		this.id = id;
		this.nameID = nameID;
	}
	
	public PhaseType(Object[] attrs) {
		this((int) attrs[0], (int) attrs[1]);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(nameID, id);
	}
	
	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database db) {

		// dynamically determine which language text table to use
		LanguageTextTable languageTexts = null;
		if (db instanceof CCDatabase_v11) {
			languageTexts = ((CCDatabase_v11) db).languageTexts;
		} else if (db instanceof CCDatabase_v13) {
			languageTexts = ((CCDatabase_v13) db).languageTexts;
		} else {
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + db.getClass().getSimpleName() + "\".");
		}
		
		// test numbers follow the CSV column order (name ID first, then ID)
		return checkIntegrity(
			2, id >= 1,
			1, languageTexts.filter(lt -> lt.id == nameID).size() == 1
		);
	}
	
	@Override
	public DatabaseEntry cloneEntry() {
		return new PhaseType(nameID, id);
	}
}

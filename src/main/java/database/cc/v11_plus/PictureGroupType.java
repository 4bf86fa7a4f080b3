/*
 * Holds one picture group type row, an ID and a language-text name ID, written to CSV in that
 * order. checkIntegrity looks the name up among the language texts of a v11 or v13 CCDatabase and
 * throws IllegalArgumentException for any other database.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

/** v1.1+ **/
public class PictureGroupType implements DatabaseEntry, ConfigVersion11 {
	
	public int id;
	public int nameID;
	
	/**
	 * Here the ID comes first, unlike in PhaseType, matching this table's CSV column order.
	 */
	public PictureGroupType(int id, int nameID) {
		this.id = id;
		this.nameID = nameID;
	}
	
	public PictureGroupType(Object[] attrs) {
		this((int) attrs[0], (int) attrs[1]);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(id, nameID);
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
		
		return checkIntegrity(
				1, id >= 1,
				2, languageTexts.filter(lt -> lt.id == nameID).size() == 1
			);
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new PictureGroupType(id, nameID);
	}
}

/*
 * Holds one milk-type row, an ID plus the ID of its language text, and turns it into CSV, clones
 * it and checks it against a v11 or v13 database.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class MilkType implements DatabaseEntry, ConfigVersion11 {
	
	public static final int 	NONE 		= 0;
	public static final int 	A 			= 1;
	public static final int 	B 			= 2;
	
	/** The value of the attribute "ID". */
	public int id;
	/** The value of the attribute "MilkTypeName_ID". */
	public int nameID;
	
	public MilkType(int id, int nameID) {
		this.id = id;
		this.nameID = nameID;
	}
	/**
	 * Builds the entry from a parsed row; elements 0 and 1 must be Integers, or the cast throws
	 * ClassCastException.
	 */
	public MilkType(Object[] attrs) {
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
	public int checkIntegrity(Database database) {
		LanguageTextTable languageTexts = null;
		if (database instanceof CCDatabase_v11)
			languageTexts = ((CCDatabase_v11) database).languageTexts;
		else if (database instanceof CCDatabase_v13)
			languageTexts = ((CCDatabase_v13) database).languageTexts;
		else
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");
		// Check 1 requires an ID of at least 1; check 2 requires exactly one language text with
		// this nameID, so a missing or duplicated text fails it.
		return checkIntegrity(1, (id >= 1)
				, 2, (languageTexts.filter(lt -> lt.id == nameID).size() == 1));
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new MilkType(id, nameID);
	}

}

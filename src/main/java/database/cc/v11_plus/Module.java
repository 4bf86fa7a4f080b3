/*
 * One module row, an ID, the language-text ID of its name and a serial string, with CSV output,
 * cloning and integrity checks against a v11 or v13 database.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class Module implements DatabaseEntry, ConfigVersion11 {

	public int id;
	/** ID of the language text holding the module's name. */
	public int nameID;
	public String serial;
	
	public Module(int id, int nameID, String serial) {
		this.id = id;
		this.nameID = nameID;
		this.serial = serial;
	}
	/**
	 * Element 2 must be a String and elements 0 and 1 Integers, or the casts throw
	 * ClassCastException.
	 */
	public Module(Object[] attribs) {
		this((int) attribs[0], (int) attribs[1], (String) attribs[2]);
	}
	
	@Override
	public String asCsv() {
		return CSVFormatter.format(id, nameID, serial);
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
		// Only id and nameID are checked, never serial; a nameID that matches zero or several
		// language texts fails check 2.
		return checkIntegrity(1, (id >= 1)
				, 2, (languageTexts.filter(lt -> lt.id == nameID).size() == 1));
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new Module(id, nameID, serial);
	}

}

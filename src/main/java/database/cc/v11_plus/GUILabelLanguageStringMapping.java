/*
 * Maps a GUI label ID to a language-string ID under its own row ID. The row is read from a
 * three-Integer Object array and written back as CSV in the same order.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class GUILabelLanguageStringMapping implements DatabaseEntry, ConfigVersion11 {

	public int id;
	public int guiLabelID;
	public int languageStringID;
	
	public GUILabelLanguageStringMapping(int id, int guiLabelID, int languageStringID) {
		this.id = id;
		this.guiLabelID = guiLabelID;
		this.languageStringID = languageStringID;
	}
	
	public GUILabelLanguageStringMapping(Object[] attribs) {
		this(((Integer) attribs[0]).intValue(),
				((Integer) attribs[1]).intValue(),
				((Integer) attribs[2]).intValue());
	}
	
	@Override
	public String asCsv() {
		return CSVFormatter.format(id, guiLabelID, languageStringID);
	}

	@Override
	public int getID() {
		return id;
	}
	
	@Override
	public int checkIntegrity(Database database) {
		LanguageTextTable languageTexts = null;
		// The integrity check needs a languageTexts table, so only v11 and v13 databases are
		// accepted; any other Database type throws IllegalArgumentException.
		if (database instanceof CCDatabase_v11) {
			languageTexts = ((CCDatabase_v11) database).languageTexts;
		} else if (database instanceof CCDatabase_v13) {
			languageTexts = ((CCDatabase_v13) database).languageTexts;
		} else {
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \""
					+ database.getClass().getSimpleName() + "\".");
		}
		// Rule 3 passes only when exactly one language text has the referenced ID, so a missing ID
		// and a duplicated ID both fail.
		return checkIntegrity(
				1, id >= 1,
				2, guiLabelID >= 0,
				3, languageTexts.filter((lt) -> lt.id == languageStringID).size() == 1);
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new GUILabelLanguageStringMapping(id, guiLabelID, languageStringID);
	}
	
}

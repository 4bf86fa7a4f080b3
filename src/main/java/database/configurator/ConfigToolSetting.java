/*
 * Represents one settings row holding an entry id and two custom language IDs, used as a database
 * entry. It can be built from its three values directly or from an attribute array, and it is
 * written out as three semicolon-separated numbers through CSVFormatter.
 */
package database.configurator;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class ConfigToolSetting implements DatabaseEntry, ConfigVersion11 {
	
	private int id;
	private int customALanguageID;
	private int customBLanguageID;
	
	public ConfigToolSetting(int id, int customALanguageID, int customBLanguageID) {
		this.id = id;
		this.customALanguageID = customALanguageID;
		this.customBLanguageID = customBLanguageID;
	}
	
	public ConfigToolSetting(Object[] attributes) {
		// Each of the first three elements must be an Integer. A null element fails when it is
		// unboxed, and an array with fewer than three elements throws an index exception.
		this((Integer) attributes[0], (Integer) attributes[1], (Integer) attributes[2]);
	}
	
	public int getCustomALanguageID() {
		return customALanguageID;
	}
	
	public int getCustomBLanguageID() {
		return customBLanguageID;
	}
	
	public void setCustomALanguageID(int aLangID) {
		this.customALanguageID = aLangID;
	}
	
	public void setCustomBLanguageID(int bLangID) {
		this.customBLanguageID = bLangID;
	}

	@Override
	public String asCsv() {
		// For example, id 1 with languages 2 and 3 gives "1;2;3".
		return CSVFormatter.format(id, customALanguageID, customBLanguageID);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database database) {
		// Returns 0 without looking at the database.
		return 0;
	}

	@Override
	public DatabaseEntry cloneEntry() {
		// The copy holds the current values, so changing its language IDs later leaves this entry
		// unchanged.
		return new ConfigToolSetting(id, customALanguageID, customBLanguageID);
	}
	
}

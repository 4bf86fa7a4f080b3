package database.cc.v13_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion13;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.Module;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

/**
 * Represents a module in the customer center.
 *
 */
public class Module_v13
	implements DatabaseEntry,
				ConfigVersion13 {

	/** The module's id. Needs to be unique. */
	public int id;
	/** The module's name. This ID references an entry in the {@link LanguageTextTable}. */
	public int nameID;
	public boolean required;
	public String serialNumber;
	
	
	/**
	 * Creates a new module entry.<br>
	 * This constructor is used to create {@link Module_v13} instances manually.
	 * @param id
	 * 		The module's ID.
	 * @param nameID
	 * 		The module's name ID.
	 * @param required
	 * 		Whether this module is required.
	 * @param serialNumber
	 * 		The module's serial number.
	 */
	public Module_v13(int id, int nameID, boolean required, String serialNumber) {
		this.id = id;
		this.nameID = nameID;
		this.required = required;
		this.serialNumber = serialNumber;
	}
	/**
	 * Creates a new module entry.<br>
	 * This constructor is used to create {@link Module_v13} instances from text entries.<br>
	 * All values must be provided in the correct order.
	 * @param attribs
	 * 		A list of attributes according to this entry's data scheme.
	 */
	public Module_v13(Object[] attribs) {
		// The order must match ModuleTable_v13's type layout. A null element fails on unboxing and
		// a wrong type fails on the cast.
		this(	(Integer) attribs[0],
				(Integer) attribs[1],
				(Boolean) attribs[2],
				(String) attribs[3]
			);
	}
	
	@Override
	public String asCsv() {
		// Columns are written in the same order the type layout reads them.
		return CSVFormatter.format(id, nameID, required, serialNumber);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database database) {
		LanguageTextTable languageTexts = null;
		
		// Both v11 and v13 databases expose languageTexts. Any other type is rejected, and a null
		// database throws NullPointerException while the message is being built.
		if (database instanceof CCDatabase_v11) {
			languageTexts = ((CCDatabase_v11) database).languageTexts;
		} else if (database instanceof CCDatabase_v13) {
			languageTexts = ((CCDatabase_v13) database).languageTexts;
		} else {
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" +
												database.getClass().getSimpleName() + "\".");
		}
		
		// Code 1 fails for ids below 1. Code 2 fails unless exactly one language text has this
		// nameID, so both a missing text and a duplicated one are reported.
		return checkIntegrity(	1, id >= 1,
								2, languageTexts.filter(lt -> lt.id==nameID).size() == 1
								);
	}
	
	public Module toV11() {
		// The v11 Module has no required field, so that flag is dropped.
		return new Module(id, nameID, serialNumber);
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new Module_v13(id, nameID, required, serialNumber);
	}
}

/*
 * Links a module to a variant type under a named group and checks that each referenced row exists
 * once in a v11 or v13 database. checkIntegrity first picks the three tables by database type,
 * then runs four numbered checks, one for the ID and one for each reference.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class ModuleProductGroup implements DatabaseEntry, ConfigVersion11 {

	/** The value of the attribute "ID". */
	public int 						id;
	/** The value of the attribute "Modul_ID". */
	public int 						moduleID;
	/** The value of the attribute "ProductVariantSelection". */
	public int 						variantID;
	/** The value of the attribute "ModuleProductGroupName". */
	public int 						nameID;
	
	public ModuleProductGroup(int id, int moduleID, int variantID, int nameID) {
		this.id = id;
		this.moduleID = moduleID;
		this.variantID = variantID;
		this.nameID = nameID;
	}
	public ModuleProductGroup(Object[] attrs) {
		this((int) attrs[0], (int) attrs[1], (int) attrs[2], (int) attrs[3]);
	}
	
	@Override
	public String asCsv() {
		return CSVFormatter.format(id, moduleID, variantID, nameID);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database database) {
		LanguageTextTable languageTexts = null;
		ModuleTable modules = null;
		VariantTypeTable variantTypes = null;
		if (database instanceof CCDatabase_v11) {
			languageTexts = ((CCDatabase_v11) database).languageTexts;
			modules = ((CCDatabase_v11) database).modules;
			variantTypes = ((CCDatabase_v11) database).variantTypes;
		} else if (database instanceof CCDatabase_v13) {
			languageTexts = ((CCDatabase_v13) database).languageTexts;
			// The v13 modules go through toV11() so that the filter below works on the ModuleTable
			// type declared above.
			modules = ((CCDatabase_v13) database).modules.toV11();
			variantTypes = ((CCDatabase_v13) database).variantTypes;
		} else
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");
		// Each reference must match exactly one row: moduleID 5 passes only if exactly one module
		// has id 5, and none or two such modules fail check 2; checks 3 and 4 work the same way
		// for variant types and language texts.
		return checkIntegrity(1, (id >= 1)
				, 2, (modules.filter(m -> m.id == moduleID).size() == 1)
				, 3, (variantTypes.filter(vt -> vt.id == variantID).size() == 1)
				, 4, (languageTexts.filter(lt -> lt.id == nameID).size() == 1));
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new ModuleProductGroup(id, moduleID, variantID, nameID);
	}

}

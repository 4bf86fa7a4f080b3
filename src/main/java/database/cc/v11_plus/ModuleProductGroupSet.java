/*
 * Places a module product group inside a product group at a GUI position and checks both
 * references against a v11 or v13 database. Unlike the other entries it needs no language texts,
 * and both database types expose its two tables directly.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class ModuleProductGroupSet implements DatabaseEntry, ConfigVersion11 {

	/** The value of the attribute "ID". */
	public int id;
	/** The value of the attribute "ModuleProductGroups_ID". */
	public int 						moduleProductGroupID;
	/** The value of the attribute "ProductGroup_ID". */
	public int 						productGroupID;
	/** The value of the attribute "GUI_Position". */
	public int 						guiPosition;
	
	public ModuleProductGroupSet(int id, int moduleProductGroupID, int productGroupID, int guiPosition) {
		this.id = id;
		this.moduleProductGroupID = moduleProductGroupID;
		this.productGroupID = productGroupID;
		this.guiPosition = guiPosition;
	}
	/**
	 * Expects four Integer elements in the order id, moduleProductGroupID, productGroupID,
	 * guiPosition; any other element type throws ClassCastException.
	 */
	public ModuleProductGroupSet(Object[] attrs) {
		this((int) attrs[0], (int) attrs[1], (int) attrs[2], (int) attrs[3]);
	}
	
	@Override
	public String asCsv() {
		return CSVFormatter.format(id, moduleProductGroupID, productGroupID, guiPosition);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database database) {
		ModuleProductGroupTable moduleProductGroups = null;
		ProductGroupTable productGroups = null;
		if (database instanceof CCDatabase_v11) {
			moduleProductGroups = ((CCDatabase_v11) database).moduleProductGroups;
			productGroups = ((CCDatabase_v11) database).productGroups;
		} else if (database instanceof CCDatabase_v13) {
			moduleProductGroups = ((CCDatabase_v13) database).moduleProductGroups;
			productGroups = ((CCDatabase_v13) database).productGroups;
		} else
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");
		// Checks 1 and 4 are range rules, ID and GUI position both at least 1, so position 0
		// fails; checks 2 and 3 each require exactly one matching module product group and product
		// group.
		return checkIntegrity(1, (id >= 1)
				, 2, (moduleProductGroups.filter(mpg -> mpg.id == moduleProductGroupID).size() == 1)
				, 3, (productGroups.filter(pg -> pg.id == productGroupID).size() == 1)
				, 4, (guiPosition >= 1));
	}

	/**
	 * Copies all four fields into a new entry, so later changes to the clone's public fields leave
	 * this entry unchanged.
	 */
	@Override
	public DatabaseEntry cloneEntry() {
		return new ModuleProductGroupSet(id, moduleProductGroupID, productGroupID, guiPosition);
	}

}

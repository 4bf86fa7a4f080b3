/*
 * One foam type entry: an ID and milkFoamTypeNameID, which is the ID of a LanguageText entry it
 * refers to. The integrity check looks that entry up in whichever of the two supported database
 * types it is given.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class MilkFoamType implements DatabaseEntry, ConfigVersion11 {
	
	public static final int LIQUID_1 = 1;
	public static final int LIQUID_2 = 2;
	public static final int SOLID = 3;
	public static final int MILK = 4;
	
	public int id;
	public int milkFoamTypeNameID;
	
	public MilkFoamType(int id, int milkFoamTypeNameID) {
		this.id = id;
		this.milkFoamTypeNameID = milkFoamTypeNameID;
	}
	
	public MilkFoamType(Object[] attribs) {
		this(
			(int)attribs[0],
			(int)attribs[1]
		);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(id, milkFoamTypeNameID);
	}
	
	@Override
	public int getID() {
		return this.id;
	}

	/**
	 * This DatabaseEntry supports {@link CCDatabase_v11} and {@link CCDatabase_v13}.
	 * @throws IllegalArgumentException if another type of {@link Database} is handed over.
	 */
	@Override
	public int checkIntegrity(Database database) {
		// Both supported database classes keep their texts in a languageTexts field, so the
		// instanceof chain only decides which one to read from.
		LanguageTextTable langTable;
		if (database instanceof CCDatabase_v11)
			langTable = ((CCDatabase_v11)database).languageTexts;
		else if (database instanceof CCDatabase_v13)
			langTable = ((CCDatabase_v13)database).languageTexts;
		else throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");
		// Check 2 passes only when exactly one language text has the ID milkFoamTypeNameID, so a
		// missing text and two texts sharing that ID both fail. The filter scans the whole table
		// on each call.
		return checkIntegrity(
			1, id >= 1,
			2, langTable.filter(it -> it.id == this.milkFoamTypeNameID).size() == 1
		);
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new MilkFoamType(id, milkFoamTypeNameID);
	}

}

/*
 * Represents one milk phase: an id, a dispense time and the id of the milk setting it uses,
 * written back as one CSV row. checkIntegrity reads the milk settings of a v11 or v13 database to
 * confirm the reference, and getType reports the milk phase type.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class MilkPhase implements DatabaseEntry, Phase, ConfigVersion11 {
	
	public static final int MAX_DISPENSE_TIME = 60;
	
	public int id;
	public int dispenseTime;
	public int milkSettingID;
	
	public MilkPhase(int id, int dispenseTime, int milkSettingID) {
		this.id = id;
		this.dispenseTime = dispenseTime;
		this.milkSettingID = milkSettingID;
	}
	
	/**
	 * Expects three Integer attributes in the order id, dispense time, milk setting id; a shorter
	 * array or another boxed type fails on the index or the cast.
	 */
	public MilkPhase(Object[] attrs) {
		this(
			(int)attrs[0],
			(int)attrs[1],
			(int)attrs[2]
		);
	}
	
	@Override
	public String asCsv() {
		return CSVFormatter.format(id, dispenseTime, milkSettingID);
	}
	
	@Override
	public int getID() {
		return id;
	}

	/**
	 * This DatabaseEntry supports {@link CCDatabase_v11} and {@link CCDatabase_v13}.
	 * @throws IllegalArgumentException if another type of {@link Database} is handed over.
	 */
	@Override
	public int checkIntegrity(Database database) {
		MilkSettingTable milkSettingTable;
		if (database instanceof CCDatabase_v11)
			milkSettingTable = ((CCDatabase_v11)database).milkSettings;
		else if (database instanceof CCDatabase_v13)
			milkSettingTable = ((CCDatabase_v13)database).milkSettings;
		else throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");
		// Each check number is paired with its condition: 1 needs a positive id, 2 a non-negative
		// time, 3 exactly one milk setting with this id, so a missing or duplicated setting fails
		// check 3.
		return checkIntegrity(
			1, id >= 1,
			2, dispenseTime >= 0,
			3, milkSettingTable.filter(it -> it.id == milkSettingID).size() == 1
		);
	}

	@Override
	public int getType() {
		return PhaseType.MILK_ID;
	}

	@Override
	public DatabaseEntry cloneEntry() {
		// Copies the three ints into a new entry, so changing the clone leaves this one alone.
		return new MilkPhase(id, dispenseTime, milkSettingID);
	}

}

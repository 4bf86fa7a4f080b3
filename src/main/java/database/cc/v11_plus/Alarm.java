/*
 * Holds one alarm row of seven values and moves it between three forms: typed fields, an Object[]
 * of parsed attributes in column order, and a CSV line in that same order. checkIntegrity takes
 * the module, alarm type and language text tables from either a v11 or a v13 database and checks
 * each reference against them. cloneEntry returns a field-by-field copy.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class Alarm implements DatabaseEntry, ConfigVersion11
{
	public int id;
	public int alarmNumber;
	public int alarmTypeID;
	public int moduleID;
	public int specificationTextID;
	public int solutionTextID;
	public boolean loggingEnabled;

	public Alarm(int id, int alarmNumber, int alarmTypeID, int moduleID, int specificationTextID, int solutionTextID, boolean loggingEnabled)
	{
		this.id = id;
		this.alarmNumber = alarmNumber;
		this.alarmTypeID = alarmTypeID;
		this.moduleID = moduleID;
		this.specificationTextID = specificationTextID;
		this.solutionTextID = solutionTextID;
		this.loggingEnabled = loggingEnabled;
	}

	public Alarm(Object[] attribs)
	{
		// attribs must hold at least seven values in column order: Integer at 0 to 5 and Boolean
		// at 6. Fewer values, or other types, make this call throw.
		this((int)attribs[0], (int)attribs[1], (int)attribs[2], (int)attribs[3], (int)attribs[4], (int)attribs[5], (boolean)attribs[6]);
	}

	@Override
	public String asCsv()
	{
		// Column order matches the Object[] constructor, so a written line reads back into the
		// same fields.
		return CSVFormatter.format(id, alarmNumber, alarmTypeID, moduleID, specificationTextID, solutionTextID, loggingEnabled);
	}

	@Override
	public int getID()
	{
		return id;
	}

	@Override
	public int checkIntegrity(Database database)
	{
		ModuleTable modules = null;
		AlarmTypeTable alarmTypes = null;
		LanguageTextTable languageTexts = null;

		if(database instanceof CCDatabase_v11)
		{
			modules = ((CCDatabase_v11)database).modules;
			alarmTypes = ((CCDatabase_v11)database).alarmTypes;
			languageTexts = ((CCDatabase_v11)database).languageTexts;
		}
		else if(database instanceof CCDatabase_v13)
		{
			// The v13 module table is converted with toV11, so the lambda below can compare ids on
			// the same module type for both database versions.
			modules = ((CCDatabase_v13)database).modules.toV11();
			alarmTypes = ((CCDatabase_v13)database).alarmTypes;
			languageTexts = ((CCDatabase_v13)database).languageTexts;
		}
		else
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");

		// Each rule number is paired with its condition. A reference passes only if exactly one
		// row has that id, so both a missing row and a duplicated id fail. moduleID and
		// solutionTextID may be 0, which skips the lookup: moduleID 0 passes rule 4 even with no
		// module rows.
		return checkIntegrity(
			1, id >= 1,
			2, alarmNumber >= 0,
			3, alarmTypes.filter(at -> at.id == alarmTypeID).size() == 1,
			4, moduleID == 0 || modules.filter(m -> m.id == moduleID).size() == 1,
			5, languageTexts.filter(lt -> lt.id == specificationTextID).size() == 1,
			6, solutionTextID == 0 || languageTexts.filter(lt -> lt.id == solutionTextID).size() == 1
		);
	}

	@Override
	public DatabaseEntry cloneEntry()
	{
		return new Alarm(id, alarmNumber, alarmTypeID, moduleID, specificationTextID, solutionTextID, loggingEnabled);
	}
	
}

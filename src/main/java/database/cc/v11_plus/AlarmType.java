/*
 * Holds one alarm type row, made of an id and a name text id, read from an Object[] or written as
 * CSV in that order. checkIntegrity takes the language text table from a v11 or v13 database and
 * rejects any other database type.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class AlarmType implements DatabaseEntry, ConfigVersion11
{
	public int id;
	public int nameID;

	public AlarmType(int id, int nameID)
	{
		this.id = id;
		this.nameID = nameID;
	}

	public AlarmType(Object[] attribs)
	{
		this((int)attribs[0], (int)attribs[1]);
	}

	@Override
	public String asCsv()
	{
		return CSVFormatter.format(id, nameID);
	}

	@Override
	public int getID()
	{
		return id;
	}

	@Override
	public int checkIntegrity(Database database)
	{
		LanguageTextTable languageTexts = null;

		if(database instanceof CCDatabase_v11)
			languageTexts = ((CCDatabase_v11)database).languageTexts;
		else if(database instanceof CCDatabase_v13)
			languageTexts = ((CCDatabase_v13)database).languageTexts;
		else
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");

		// nameID has no 0 exemption: it must match exactly one language text row, so 0 fails
		// unless a text with id 0 exists.
		return checkIntegrity(
			1, id >= 1,
			2, languageTexts.filter(lt -> lt.id == nameID).size() == 1
		);
	}

	@Override
	public DatabaseEntry cloneEntry()
	{
		return new AlarmType(id, nameID);
	}
	
}

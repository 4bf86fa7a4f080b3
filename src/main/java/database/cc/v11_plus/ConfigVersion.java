/*
 * Holds the configuration's version as generation, function and patch. The table is expected to
 * have a single row, so the entry has no id. checkIntegrity checks the triple against the
 * database's own major, minor and micro version, and equals compares the three fields.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class ConfigVersion implements DatabaseEntry, ConfigVersion11
{
	public int generation;
	public int function;
	public int patch;

	public ConfigVersion(int generation, int function, int patch)
	{
		this.generation = generation;
		this.function = function;
		this.patch = patch;
	}

	public ConfigVersion(Object[] attribs)
	{
		this((int)attribs[0], (int)attribs[1], (int)attribs[2]);
	}

	@Override
	public String asCsv()
	{
		return CSVFormatter.format(generation, function, patch);
	}

	/**
	 * Throws on every call, so code that looks rows up by id cannot be used with this table.
	 */
	@Override
	public int getID()
	{
		// this table has no ID field
		throw new UnsupportedOperationException("This table does not have an ID field as only one entry is expected.");
	}

	@Override
	public int checkIntegrity(Database database)
	{
		// For example, a database reporting version 11.2.0 needs generation 11, function 2 and
		// patch 0. A stored 11.3.0 fails rule 2 only.
		return checkIntegrity(
			1, generation == database.majorVersion(),
			2, function == database.minorVersion(),
			3, patch == database.microVersion()
		);
	}

	@Override
	public DatabaseEntry cloneEntry()
	{
		return new ConfigVersion(generation, function, patch);
	}

	/**
	 * Two entries are equal when all three fields match. Any other object, null included, gives
	 * false.
	 */
	public boolean equals(Object other)
	{
		if(other instanceof ConfigVersion && ((ConfigVersion)other).generation == generation && ((ConfigVersion)other).function == function && ((ConfigVersion)other).patch == patch)
			return true;
		else
			return false;
	}
	
}

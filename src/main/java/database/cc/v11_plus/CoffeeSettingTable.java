package database.cc.v11_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion11;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Table of CoffeeSetting entries stored in FILE_NAME, accepted for config versions 11 through 13.
 */
public class CoffeeSettingTable extends CCTable<CoffeeSetting> implements ConfigVersion11
{
	public static final String FILE_NAME = "X_Settings_Coffee.txt";

	//=============
	//CONSTRUCTORS:
	
	public CoffeeSettingTable(String fileContent, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved)
	{
		super(FILE_NAME, fileContent, onEntryAdded, onEntryRemoved);
	}

	//=============
	//CORE METHODS:

	@Override
	protected String getFilename()
	{
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout()
	{
		// Twelve columns in CoffeeSetting's constructor order. Index 4 must stay Boolean for
		// waterFlow and all others Integer. Reordering here without changing the entry breaks the
		// casts when rows are loaded.
		return new Class[]
		{
			Integer.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Boolean.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Integer.class
		};
	}

	@Override
	protected void addEntry(Object[] attributes)
	{
		entries.add(new CoffeeSetting(attributes));
	}

	@Override
	protected String getCsvHeadline()
	{
		// Header names follow the asCsv field order, so the columns of a written file line up with
		// this header.
		return "\"ID\";\"Grinder\";\"GrinderTime\";\"ExtractionTime\";\"Waterflow\";\"WaterVolume\";\"WaterTemperature\";\"PreBrewVolume\";\"PreBrewWaitTime\";\"SieveCarrier\";\"BypassVolume\";\"BypassTemperature\"";
	}

	@Override
	public Class<CoffeeSetting> getEntryType()
	{
		return CoffeeSetting.class;
	}

	//=============================
	//CONFIG VERSION-SPECIFIC CODE:

	/**
	 * Creates this table from the given File.
	 * 
	 * @param file The File to create this table from
	 * @param onEntryAdded The listener to notify when an entry gets added to this table
	 * @param onEntryRemoved The listener to notify when an entry gets removed
	 * @return The created table
	 * @throws IOException If the file cannot be read
	 */
	public static CoffeeSettingTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException
	{
		byte[] encodedData = Files.readAllBytes(file.toPath());
		String data = new String(encodedData, StandardCharsets.UTF_8);

		return new CoffeeSettingTable(data, onEntryAdded, onEntryRemoved);
	}

	@Override
	public CCTable<CoffeeSetting> forVersion(database.lib.ConfigVersion version)
	{
		// Returns a clone, not this instance, or null if the version does not match.
		return version.matches(this) ? (CCTable<CoffeeSetting>)cloneTable() : null;
	}

	@Override
	public boolean validForVersion(database.lib.ConfigVersion version)
	{
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}

}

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
 * Holds the configuration version rows. Unlike the other tables shown, its rows have no ID column.
 */
public class ConfigVersionTable extends CCTable<ConfigVersion> implements ConfigVersion11
{
	public static final String FILE_NAME = "X_KonfigVersion.txt";

	//=============
	//CONSTRUCTORS:
	
	public ConfigVersionTable(String fileContent, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved)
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
		// Three integer columns in the order of the Generation, Funktion and Patch headline below.
		return new Class[]
		{
			Integer.class,
			Integer.class,
			Integer.class
		};
	}

	@Override
	protected void addEntry(Object[] attributes)
	{
		entries.add(new ConfigVersion(attributes));
	}

	@Override
	protected String getCsvHeadline()
	{
		return "\"Generation\";\"Funktion\";\"Patch\"";
	}

	@Override
	protected boolean hasID()
	{
		return false; // there is no ID field on this table
	}

	@Override
	public Class<ConfigVersion> getEntryType()
	{
		return ConfigVersion.class;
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
	public static ConfigVersionTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException
	{
		// The whole file is read at once and decoded as UTF-8. Malformed bytes are replaced rather
		// than reported, so only a failed read throws IOException.
		byte[] encodedData = Files.readAllBytes(file.toPath());
		String data = new String(encodedData, StandardCharsets.UTF_8);

		return new ConfigVersionTable(data, onEntryAdded, onEntryRemoved);
	}

	@Override
	public CCTable<ConfigVersion> forVersion(database.lib.ConfigVersion version)
	{
		// A non-matching version yields null instead of an exception.
		return version.matches(this) ? (CCTable<ConfigVersion>)cloneTable() : null;
	}

	@Override
	public boolean validForVersion(database.lib.ConfigVersion version)
	{
		// Inclusive on both ends: only versions 11, 12 and 13 return true.
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}

}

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
 * Table of Alarm entries stored in FILE_NAME, accepted for config versions 11 through 13.
 */
public class AlarmTable extends CCTable<Alarm> implements ConfigVersion11
{
	public static final String FILE_NAME = "X_Alarms.txt";

	//=============
	//CONSTRUCTORS:
	
	public AlarmTable(String fileContent, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved)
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
		// Seven columns whose order must match the Alarm(Object[]) constructor and the CSV
		// headline; only the last column is a Boolean.
		return new Class[]
		{
			Integer.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Integer.class,
			Boolean.class
		};
	}

	@Override
	protected void addEntry(Object[] attributes)
	{
		entries.add(new Alarm(attributes));
	}

	@Override
	protected String getCsvHeadline()
	{
		return "\"ID\";\"Alarmnumber\";\"Alarmtype_ID\";\"Module_ID\";\"Specificationtext_ID\";\"Solutiontext_ID\";\"Logging_enabled\"";
	}

	@Override
	public Class<Alarm> getEntryType()
	{
		return Alarm.class;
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
	public static AlarmTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException
	{
		// The whole file is read into memory at once and decoded as UTF-8 before parsing.
		byte[] encodedData = Files.readAllBytes(file.toPath());
		String data = new String(encodedData, StandardCharsets.UTF_8);

		return new AlarmTable(data, onEntryAdded, onEntryRemoved);
	}

	@Override
	public CCTable<Alarm> forVersion(database.lib.ConfigVersion version)
	{
		// Returns a clone rather than this instance, or null when the version does not match.
		return version.matches(this) ? (CCTable<Alarm>)cloneTable() : null;
	}

	@Override
	public boolean validForVersion(database.lib.ConfigVersion version)
	{
		// Both bounds are inclusive, so versions 11, 12 and 13 are accepted.
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}

}

/*
 * Abstract base for versioned CC tables that passes file name, file content and the two entry
 * listeners to DynamicTable and adds a single abstract method, forVersion, which each subclass
 * implements to give a table for a given ConfigVersion. It overrides the entry hooks with empty
 * bodies, so updateEntry and addEntry change nothing, and getEntryType returns null.
 */
package database.cc.lib;

import database.lib.ConfigVersion;
import database.lib.DynamicDatabaseEntry;
import database.lib.DynamicTable;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

public abstract class DynamicCCTable<EntryT extends DynamicDatabaseEntry> extends DynamicTable<EntryT> implements ConfigVersion11
{
	//=====================
	//ABSTRACT INTERFACE:

	public abstract DynamicCCTable<EntryT> forVersion(ConfigVersion version);

	//=============
	//CONSTRUCTORS:

	public DynamicCCTable(String fileName, String fileContent, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved)
	{
		super(fileName, fileContent, onEntryAdded, onEntryRemoved);
	}

	/**
	 * Unlike the first constructor, this one also forwards an explicit column type layout and
	 * attribute names.
	 */
	public DynamicCCTable(String fileName, String fileContent, Class<?>[] typeLayout, String[] attributeNames, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved)
	{
		super(fileName, fileContent, typeLayout, attributeNames, onEntryAdded, onEntryRemoved);
	}

	//===============
	//DYNAMIC VALUES:

	@Override
	protected void updateEntry(EntryT entry, Class<?> valueType, String valueName)
	{
	}

	@Override
	protected void addEntry(Object[] attributes)
	{
		//unsupported
	}

	@Override
	public Class<EntryT> getEntryType()
	{
		return null;
	}

}

package database.cc.lib;

import database.lib.ConfigVersion;
import database.lib.DatabaseEntry;
import database.lib.Table;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;
import database.lib.listener.TableChangedListener;

public abstract class CCTable<EntryT extends DatabaseEntry> extends Table<EntryT> {

	/**
	 * Returns a table formatted for the given version.
	 * 
	 * @param version version
	 * 
	 * @return table formatted for the given version
	 */
	public abstract CCTable<? extends DatabaseEntry> forVersion(ConfigVersion version);

	/**
	 * Directly calls {@link Table} constructor, but forces children to set the listeners.
	 */
	public CCTable(String filename, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved, TableChangedListener onUpdate) {
		super(filename, onEntryAdded, onEntryRemoved, onUpdate);
	}

	/**
	 * Directly calls {@link Table} constructor, but forces children to set the listeners.
	 */
	public CCTable(String filename, String data, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(filename, data, onEntryAdded, onEntryRemoved);
	}

	/**
	 * Directly calls {@link Table} constructor, but forces children to set the listeners.
	 */
	public CCTable(String filename, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(filename, onEntryAdded, onEntryRemoved);
	}

}

/*
 * Table of DynamicLanguageText rows stored under the name LanguageCollection.db, built on
 * DynamicCCTable so that its set of columns can grow. The two constructors differ only in whether
 * a type layout and attribute names are passed to the base. Each parsed row becomes a
 * DynamicLanguageText. When the base adds a column, updateEntry appends an empty text to the entry
 * it is given, which keeps that entry as wide as the new column count.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.cc.lib.DynamicCCTable;
import database.lib.ConfigVersion;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

public class DynamicLanguageTextTable extends DynamicCCTable<DynamicLanguageText> implements ConfigVersion11 {

	/**
	 * Same value as GeneralSettings.Language.ENGLISH.id.
	 */
	public static final int ENGLISH_LANGUAGE_ID = 0;
	
	public DynamicLanguageTextTable(String csvData, EntryAddedListener onEntryAdded,
			EntryRemovedListener onEntryRemoved) {
		super("LanguageCollection.db", csvData, onEntryAdded, onEntryRemoved);
	}

	public DynamicLanguageTextTable(String csvData, Class<?>[] typeLayout, String[] attributeNames,
			EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super("LanguageCollection.db", csvData, typeLayout, attributeNames, onEntryAdded, onEntryRemoved);
	}

	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new DynamicLanguageText(attributes));
	}

	@Override
	protected void updateEntry(DynamicLanguageText entry, Class<?> newAttrType, String newAttrName) {
		entry.addText("");
	}

	@Override
	public Class<DynamicLanguageText> getEntryType() {
		return DynamicLanguageText.class;
	}

	@Override
	public DynamicCCTable<DynamicLanguageText> forVersion(ConfigVersion configVersion) {
		return configVersion.matches(this) ? (DynamicCCTable<DynamicLanguageText>) cloneTable() : null;
	}
	
	@Override
	public boolean validForVersion(ConfigVersion version) {
		// Valid for VER_11 through VER_13 inclusive; forVersion returns null when the version does
		// not match.
		if (version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13)) {
			return true;
		} else {
			return false;
		}
	}
	
}

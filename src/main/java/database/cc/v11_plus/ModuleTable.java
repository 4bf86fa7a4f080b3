/*
 * Maps the module text file to Module entries for configurations from VER_11 through VER_13. The
 * static create reads the file as UTF-8 and passes the text, with the listeners, to the CCTable
 * constructor. The three-column type layout and the semicolon-separated headline describe each
 * row: ID, name ID and serial. addEntry wraps each attributes array in a Module.
 */
package database.cc.v11_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion11;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ModuleTable extends CCTable<Module> implements ConfigVersion11 {
	
	public static final String FILE_NAME = "X_Modules.txt";
		
	public ModuleTable(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}
	
	@Override
	protected Class<?>[] getTypeLayout() {
		// Column types in file order. This must stay in step with the headline, since addEntry
		// hands the array unchanged to the Module constructor.
		return new Class<?>[] { Integer.class, Integer.class, String.class };
	}
	
	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new Module(attributes));
	}
	
	@Override
	protected String getCsvHeadline() {
		return "\"ID\";\"Modulname_ID\";\"Serial\"";
	}
	
	@Override
	public Class<Module> getEntryType() {
		return Module.class;
	}
	
	public static ModuleTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
		// Reads the whole file at once and decodes it as UTF-8 whatever the platform charset is; a
		// missing file makes Files.readAllBytes throw IOException.
		String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new ModuleTable(csv, onEntryAdded, onEntryRemoved);
	}
	
	@Override
	public CCTable<Module> forVersion(database.lib.ConfigVersion configVersion) {
		// Returns a clone of this table only when the version matches it; otherwise returns null,
		// which callers must handle.
		return configVersion.matches(this) ? (CCTable<Module>) this.cloneTable() : null;
	}
	
	@Override
	public boolean validForVersion(database.lib.ConfigVersion version) {
		// Both ends are inclusive, so VER_11, VER_13 and any version between them are accepted.
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}
}

package database.cc.v13_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion13;
import database.cc.v11_plus.ModuleTable;
import database.lib.ConfigVersion;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Contains all entries of the X_Modules.txt file.
 *
 */
public class ModuleTable_v13
	extends CCTable<Module_v13>
	implements ConfigVersion13 {

	// ----- CONSTANTS -----
	
	/** The name of the file this table gets saved as or read from. */
	public static final String FILE_NAME = "X_Modules.txt";
	
	
	// ----- INITIALIZATION -----
	
	/**
	 * Creates a ModuleTable_v13 from the given CSV data.
	 */
	public ModuleTable_v13(String csvData,
			EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		// The table's file name is passed to the superclass together with the raw CSV text, so
		// both come from the one FILE_NAME constant.
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}
	
	
	// ----- CLASS METHODS -----
	
	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout() {
		// The column order here must match the casts in Module_v13(Object[]): id, nameID,
		// required, serialNumber.
		return new Class<?>[] {
				Integer.class,
				Integer.class,
				Boolean.class,
				String.class
				};
	}

	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new Module_v13(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		return "\"ID\";\"Modulname_ID\"";
	}
	
	@Override
	public Class<Module_v13> getEntryType() {
		return Module_v13.class;
	}
	
	// ----- STATIC METHODS -----
	
	/**
	 * Populates a new ModuleTable_v13 table from the .txt file
	 * @param file
	 * 		The .txt file to create the table from.
	 * @throws IOException
	 * 		Thrown if the .txt file cannot be accessed.
	 */
	public static ModuleTable_v13 create(File file,
							EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
		// Reads the whole file at once as UTF-8. A read failure propagates as IOException.
		String fileContent = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new ModuleTable_v13(fileContent, onEntryAdded, onEntryRemoved);
	}
	
	public ModuleTable toV11() {
		// The table starts from a bare newline with no listeners and is then filled entry by
		// entry. Each converted entry loses its required flag.
		ModuleTable moduleTable = new ModuleTable("\n", null, null);
		for (Module_v13 module : this) {
			moduleTable.addEntry(module.toV11());
		}
		
		return moduleTable;
	}
	
	@Override
	public CCTable<Module_v13> forVersion(ConfigVersion configVersion) {
		// Only an exactly matching version gets a clone. Any other version yields null, and there
		// is no v11 conversion here.
		return configVersion.matches(this) ? (CCTable) cloneTable() : null;
	}
	
	@Override
	public boolean validForVersion(ConfigVersion version) {
		// Valid for VER_13 alone, because the lower and upper bounds are the same.
		return version.isAtLeast(ConfigVersion.VER_13) && version.isAtMost(ConfigVersion.VER_13);
	}
}

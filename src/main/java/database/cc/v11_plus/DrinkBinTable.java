/*
 * Loads drink-bin rows from semicolon-separated CSV text into DrinkBin entries, and supplies the
 * CCTable base with the file name, column types and header line it uses to parse and write them.
 * The static create reads a whole file as UTF-8 and passes the text to the constructor, which
 * hands it to the base together with the add and remove listeners.
 */
package database.cc.v11_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion11;
import database.lib.ConfigVersion;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DrinkBinTable extends CCTable<DrinkBin> implements ConfigVersion11 {

	public static final String FILE_NAME = "X_Drink_Bins.txt";
	
	public DrinkBinTable(String csvData, EntryAddedListener onEntryAdded,
			EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout() {
		// Four Integer columns in the same order as the headline below; each parsed row reaches
		// addEntry as an Object array in this order.
		return new Class<?>[] { Integer.class, Integer.class, Integer.class, Integer.class };
	}

	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new DrinkBin(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		return "\"ID\";\"Bin_Name_ID\";\"Product_Variant_ID\";\"Bin_Volume_ml\"";
	}
	
	@Override
	public Class<DrinkBin> getEntryType() {
		return DrinkBin.class;
	}
	
	public static DrinkBinTable create(File file, EntryAddedListener onEntryAdded,
			EntryRemovedListener onEntryRemoved) throws IOException {
		String csvData = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new DrinkBinTable(csvData, onEntryAdded, onEntryRemoved);
	}
	
	@Override
	public CCTable<DrinkBin> forVersion(ConfigVersion configVersion) {
		// Returns a cloned table only when configVersion.matches accepts this table, otherwise
		// null, so callers must check the result.
		return configVersion.matches(this) ? (CCTable<DrinkBin>) cloneTable() : null;
	}

	@Override
	public boolean validForVersion(ConfigVersion version) {
		// Accepts VER_11 through VER_13 inclusive.
		if (version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13)) {
			return true;
		} else {
			return false;
		}
	}

}

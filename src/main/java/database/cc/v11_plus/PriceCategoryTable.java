/*
 * Maps the price category text file to PriceCategory entries for VER_11 through VER_13. create
 * reads the file as UTF-8 and passes the text, with the listeners, to the CCTable constructor. The
 * two integer columns and the headline, ID then price, describe each row, and addEntry wraps each
 * attributes array in a PriceCategory.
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

/** v1.1+ **/
public class PriceCategoryTable extends CCTable<PriceCategory> implements ConfigVersion11 {
	
	public static final String FILE_NAME = "X_PriceCategory.txt";
		
	public PriceCategoryTable(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}
	
	@Override
	protected Class<?>[] getTypeLayout() {
		// Both columns are integers, in the order PriceCategory(Object[]) reads them: ID, then
		// price.
		return new Class<?>[] { Integer.class, Integer.class };
	}
	
	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new PriceCategory(attributes));
	}
	
	@Override
	protected String getCsvHeadline() {
		return "\"ID\";\"Price\"";
	}
	
	@Override
	public Class<PriceCategory> getEntryType() {
		return PriceCategory.class;
	}
	
	public static PriceCategoryTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
		// Decodes the file as UTF-8 in one read; a missing or unreadable file surfaces as
		// IOException.
		String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new PriceCategoryTable(csv, onEntryAdded, onEntryRemoved);
	}
	
	@Override
	public CCTable<PriceCategory> forVersion(database.lib.ConfigVersion configVersion) {
		// Returns a clone when the version matches this table, otherwise null.
		return configVersion.matches(this) ? (CCTable<PriceCategory>) this.cloneTable() : null;
	}
	
	@Override
	public boolean validForVersion(database.lib.ConfigVersion version) {
		// Inclusive range, so VER_11 and VER_13 are both valid.
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}
}

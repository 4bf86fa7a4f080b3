/*
 * Maps the phase type text file to PhaseType entries for VER_11 through VER_13. create reads the
 * file as UTF-8 and passes the text, with the listeners, to the CCTable constructor. The two
 * integer columns and the headline give the column order: name ID, then ID. addEntry wraps each
 * attributes array in a PhaseType.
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

public class PhaseTypeTable extends CCTable<PhaseType> implements ConfigVersion11 {
	
	public static final String FILE_NAME = "X_ProductPhaseType.txt";
		
	public PhaseTypeTable(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}
	
	@Override
	protected Class<?>[] getTypeLayout() {
		// Column order matters: PhaseType(Object[]) reads attrs[0] as the name ID and attrs[1] as
		// the ID.
		return new Class<?>[] { Integer.class, Integer.class };
	}
	
	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new PhaseType(attributes));
	}
	
	@Override
	protected String getCsvHeadline() {
		return "\"ProductPhaseTypeName_ID\";\"ID\"";
	}
	
	@Override
	public Class<PhaseType> getEntryType() {
		return PhaseType.class;
	}
	
	public static PhaseTypeTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
		// Decodes the file as UTF-8 in one read; a missing or unreadable file surfaces as
		// IOException.
		String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new PhaseTypeTable(csv, onEntryAdded, onEntryRemoved);
	}
	
	@Override
	public CCTable<PhaseType> forVersion(database.lib.ConfigVersion configVersion) {
		// Returns a clone when the version matches this table, otherwise null.
		return configVersion.matches(this) ? (CCTable<PhaseType>) this.cloneTable() : null;
	}
	
	@Override
	public boolean validForVersion(database.lib.ConfigVersion version) {
		// Inclusive range, so VER_11 and VER_13 are both valid.
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}
}

/*
 * Holds MilkPhase rows for config versions 11 to 13 as a CCTable built from CSV text. create reads
 * a file as UTF-8 and passes the text and the added and removed listeners to the constructor,
 * which forwards them to CCTable under FILE_NAME. getTypeLayout, getCsvHeadline and addEntry give
 * the base class the column types, the headline and the way a row becomes a MilkPhase. forVersion
 * returns a copy only for a matching version and null otherwise.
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

public class MilkPhaseTable extends CCTable<MilkPhase> implements ConfigVersion11 {
	
	public static final String FILE_NAME = "X_MilkPhases.txt";
	
	public MilkPhaseTable(String csvData, EntryAddedListener entryAddedListener, EntryRemovedListener entryRemovedListener) {
		super(FILE_NAME, csvData, entryAddedListener, entryRemovedListener);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout() {
		// Three integer columns, in the same order as the three headline names.
		return new Class<?>[] {Integer.class, Integer.class, Integer.class};
	}

	@Override
	protected void addEntry(Object[] attributes) {
		this.entries.add(new MilkPhase(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		// Unlike the other headlines here, each column name is wrapped in double quotes, which the
		// Java string escapes.
		return "\"ID\";\"Milk_DispenseTime\";\"Milk_Settings\"";
	}

	@Override
	public Class<MilkPhase> getEntryType() {
		return MilkPhase.class;
	}
	
	public static MilkPhaseTable create(File file, EntryAddedListener entryAddedListener, EntryRemovedListener entryRemovedListener) throws IOException {
		String csvData = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new MilkPhaseTable(csvData, entryAddedListener, entryRemovedListener);
	}
	
	/** {@inheritDoc} */
	@Override public CCTable<MilkPhase> forVersion(database.lib.ConfigVersion configVersion) {
		if (configVersion.matches(this))
			return (CCTable<MilkPhase>)this.cloneTable();
		return null;
	}

	/** {@inheritDoc} */
	@Override public boolean validForVersion(database.lib.ConfigVersion version) {
		// Same range as the other tables here: isAtLeast VER_11 and isAtMost VER_13 must both
		// hold.
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}
	
}

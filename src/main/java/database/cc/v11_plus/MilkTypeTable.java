/*
 * Table of MilkType rows. create reads a whole file as UTF-8 text, the constructor hands that
 * text, the file name and both listeners to CCTable, and addEntry turns each attribute array into
 * a MilkType in the inherited entries list. The table applies only to config versions 11 through
 * 13.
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

public class MilkTypeTable extends CCTable<MilkType> implements ConfigVersion11 {

	public static final String FILE_NAME = "X_MilkType.txt";
	
	public MilkTypeTable(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}

	
	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	
	@Override
	protected Class<?>[] getTypeLayout() {
		// Two Integer columns, matching the two casts in MilkType(Object[]) and the two fields
		// named in the headline.
		return new Class[] {Integer.class, Integer.class};
	}

	
	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new MilkType(attributes));
	}


	@Override
	protected String getCsvHeadline() {
		return "\"ID\";\"MilkTypeName_ID\"";
	}
	
	@Override
	public Class<MilkType> getEntryType() {
		return MilkType.class;
	}
	
	
	public static MilkTypeTable create(File source, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
		return new MilkTypeTable(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8), onEntryAdded, onEntryRemoved);
	}

	@Override
	public CCTable<MilkType> forVersion(database.lib.ConfigVersion version) {
		// Returns a clone only when the version matches this table; otherwise it returns null, so
		// callers must check the result.
		if (version.matches(this)) return (CCTable) cloneTable();
		return null;
	}

	@Override
	public boolean validForVersion(database.lib.ConfigVersion version) {
		// Both ends are inclusive, so VER_11 and VER_13 themselves pass while anything below or
		// above them returns false.
		if (!version.isAtLeast(database.lib.ConfigVersion.VER_11) || !version.isAtMost(database.lib.ConfigVersion.VER_13))
			return false;
		return true;
	}

}

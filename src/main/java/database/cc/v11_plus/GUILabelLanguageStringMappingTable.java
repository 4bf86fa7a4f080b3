/*
 * Reads and writes the file that maps GUI labels to language strings, turning each CSV row into a
 * GUILabelLanguageStringMapping. The CCTable base receives the file name, column types and header
 * defined here. create reads the file as UTF-8 and builds the table from its text.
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

public class GUILabelLanguageStringMappingTable extends CCTable<GUILabelLanguageStringMapping> implements ConfigVersion11 {

	public static final String FILE_NAME = "X_GUILabel_LanguageStringMapping.txt";
	
	public GUILabelLanguageStringMappingTable(String csvData, EntryAddedListener onEntryAdded,
			EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout() {
		// Three Integer columns; their order matches the headline and the Object-array constructor
		// of the entry.
		return new Class<?>[] { Integer.class, Integer.class, Integer.class };
	}

	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new GUILabelLanguageStringMapping(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		return "\"ID\";\"GUI_Label_ID\";\"LanguageString_ID\"";
	}
	
	@Override
	public Class<GUILabelLanguageStringMapping> getEntryType() {
		return GUILabelLanguageStringMapping.class;
	}
	
	public static GUILabelLanguageStringMappingTable create(File file, EntryAddedListener onEntryAdded,
			EntryRemovedListener onEntryRemoved) throws IOException {
		// Reads the whole file into memory; an IOException from reading reaches the caller.
		String csvData = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new GUILabelLanguageStringMappingTable(csvData, onEntryAdded, onEntryRemoved);
	}
	
	@Override
	public CCTable<GUILabelLanguageStringMapping> forVersion(ConfigVersion configVersion) {
		// Returns null when the version does not match, so callers must check the result before
		// using it.
		return configVersion.matches(this) ? (CCTable<GUILabelLanguageStringMapping>) cloneTable() : null;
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

/*
 * Holds ImagePathMapping rows for config versions 11 to 13 as a CCTable built from CSV text whose
 * headline is ID;ImageID;Path. create reads a whole file as UTF-8 and passes the text and both
 * listeners to the constructor, which hands them on to CCTable under FILE_NAME. The overrides
 * describe the row layout, headline and entry type. forVersion returns a copy of the table when
 * the version matches, and null otherwise.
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

public class ImagePathMappingTable extends CCTable<ImagePathMapping> implements ConfigVersion11 {
	
	public static final String FILE_NAME = "X_ImagePathMappings.txt";
	
	public ImagePathMappingTable(String csvData, EntryAddedListener entryAddedListener, EntryRemovedListener entryRemovedListener) {
		super(FILE_NAME, csvData, entryAddedListener, entryRemovedListener);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout() {
		// Column types in file order are two integer columns and then a text column, matching the
		// three names in getCsvHeadline.
		return new Class<?>[] {Integer.class, Integer.class, String.class};
	}

	@Override
	protected void addEntry(Object[] attributes) {
		this.entries.add(new ImagePathMapping(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		return "ID;ImageID;Path";
	}

	@Override
	public Class<ImagePathMapping> getEntryType() {
		return ImagePathMapping.class;
	}
	
	public static ImagePathMappingTable create(File file, EntryAddedListener entryAddedListener, EntryRemovedListener entryRemovedListener) throws IOException {
		String csvData = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new ImagePathMappingTable(csvData, entryAddedListener, entryRemovedListener);
	}
	
	/** {@inheritDoc} */
	@Override public CCTable<ImagePathMapping> forVersion(database.lib.ConfigVersion configVersion) {
		if (configVersion.matches(this))
			return (CCTable<ImagePathMapping>)this.cloneTable();
		return null;
	}

	/** {@inheritDoc} */
	@Override public boolean validForVersion(database.lib.ConfigVersion version) {
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}
	
}

/*
 * Holds ImageSizeMapping rows for config versions 11 to 13 as a CCTable built from CSV text with
 * the headline ID;Path;Width;Height. create loads a file's text and passes it to the constructor,
 * which hands it and the listeners to CCTable under FILE_NAME. addEntry turns each attribute array
 * into an ImageSizeMapping. forVersion copies the table when the version matches and otherwise
 * returns null.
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

public class ImageSizeMappingTable extends CCTable<ImageSizeMapping> implements ConfigVersion11 {
	
	public static final String FILE_NAME = "X_ImageSizeMappings.txt";
	
	public ImageSizeMappingTable(String csvData, EntryAddedListener entryAddedListener, EntryRemovedListener entryRemovedListener) {
		super(FILE_NAME, csvData, entryAddedListener, entryRemovedListener);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout() {
		// This order must match the casts in ImageSizeMapping(Object[]): an integer ID, a text
		// path, then integer width and height. Reordering either side makes those casts fail.
		return new Class<?>[] { Integer.class, String.class, Integer.class, Integer.class };
	}

	@Override
	protected void addEntry(Object[] attributes) {
		this.entries.add(new ImageSizeMapping(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		return "ID;Path;Width;Height";
	}

	@Override
	public Class<ImageSizeMapping> getEntryType() {
		return ImageSizeMapping.class;
	}
	
	public static ImageSizeMappingTable create(File file, EntryAddedListener entryAddedListener, EntryRemovedListener entryRemovedListener) throws IOException {
		// The whole file is read into memory and decoded as UTF-8. The file's own name is not
		// compared with FILE_NAME.
		String csvData = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new ImageSizeMappingTable(csvData, entryAddedListener, entryRemovedListener);
	}
	
	/** {@inheritDoc} */
	@Override public CCTable<ImageSizeMapping> forVersion(database.lib.ConfigVersion configVersion) {
		if (configVersion.matches(this))
			return (CCTable<ImageSizeMapping>)this.cloneTable();
		return null;
	}

	/** {@inheritDoc} */
	@Override public boolean validForVersion(database.lib.ConfigVersion version) {
		// A version is accepted only when isAtLeast VER_11 and isAtMost VER_13 both hold.
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}
	
}

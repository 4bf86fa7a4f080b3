/*
 * Maps the picture text file to Picture entries for VER_11 through VER_13, and on save also writes
 * each picture's image as a file. Building each Picture loads its image from images/products/
 * during parsing. The column layout and headline give the order: group type, ID, picture path.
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

import javax.imageio.ImageIO;

/** v1.1+ **/
public class PictureTable extends CCTable<Picture> implements ConfigVersion11 {
	
	public static final String FILE_NAME = "X_Pictures.txt";
		
	public PictureTable(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}
	
	@Override
	protected Class<?>[] getTypeLayout() {
		// Column order must match Picture(Object[]), which reads the group type ID, then the ID,
		// then the path.
		return new Class<?>[] { Integer.class, Integer.class, String.class };
	}
	
	@Override
	protected void addEntry(Object[] attributes) {
		// Each new Picture loads its image at once; a path outside the picture root or an
		// unreadable file throws InvalidDatabaseException from the constructor.
		entries.add(new Picture(attributes));
	}
	
	@Override
	protected String getCsvHeadline() {
		return "\"PictureGroupType\";\"ID\";\"Picture\"";
	}
	
	@Override
	public Class<Picture> getEntryType() {
		return Picture.class;
	}
	
	public static PictureTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
		String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new PictureTable(csv, onEntryAdded, onEntryRemoved);
	}
	
	@Override
	public CCTable<Picture> forVersion(database.lib.ConfigVersion configVersion) {
		return configVersion.matches(this) ? (CCTable<Picture>) this.cloneTable() : null;
	}
	
	@Override
	public boolean validForVersion(database.lib.ConfigVersion version) {
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}
	
	/** in addition to default mechanism of saving the table, creates an Images folder and writes every picture as PNG below the given directory **/
	@Override
	public void save(File dir) throws IOException {
		// The CSV table is written first, so it exists even if a later image write throws.
		super.save(dir);
		
		// mkdirs also creates missing parent folders and does nothing when the folder already
		// exists.
		File imagesDir = new File(dir.getPath() + "/Images");
		imagesDir.mkdirs();
		java.nio.file.Path dirPath = dir.toPath().toAbsolutePath().normalize();
		for (Picture p : this) {
			File imgPath = new File(dir.getPath() + "/" + p.path);
			// A picture whose path, resolved against dir, normalizes outside it throws
			// IOException; pictures earlier in the loop have already been written by then.
			if (!imgPath.toPath().toAbsolutePath().normalize().startsWith(dirPath)) {
				throw new IOException("The picture \"" + p.path + "\" is not located below \"" + dir.getPath() + "\".");
			}
			// Encodes the in-memory image as PNG at dir/path.
			ImageIO.write(p.image, "png", imgPath);
		}
	}
}

/*
 * Holds one product picture row (group type ID, ID and a path relative to images/products/) and
 * loads the image while the entry is built. Construction throws InvalidDatabaseException when the
 * path resolves outside that folder or the file cannot be read. A file that no reader can decode
 * sets the erroneous flag instead, which fails integrity test 3. checkIntegrity also requires
 * exactly one matching picture group type in a v11 or v13 CCDatabase.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;
import database.lib.InvalidDatabaseException;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** v1.1+ **/
public class Picture implements DatabaseEntry, ConfigVersion11 {
	
	public static final Dimension MAX_IMAGE_SIZE = new Dimension(400, 400);
	public static final String PRODUCT_PICTURES_ROOT_FOLDER = "images/products/";
	
	public int groupTypeID;
	public int id;
	public String path;
	
	public BufferedImage image;
	/**
	 * Set when the file was read but no image could be decoded, in which case image is null.
	 */
	private boolean erroneous = false;
	
	public Picture(int groupTypeID, int id, String path) throws InvalidDatabaseException {
		this.groupTypeID = groupTypeID;
		this.id = id;
		this.path = path;
		
		try {
			File imageFile = new File(PRODUCT_PICTURES_ROOT_FOLDER + path);
			// Resolving ".." segments makes a path such as "../x.png" land outside the root, so it
			// is rejected before any read.
			if (!isInside(new File(PRODUCT_PICTURES_ROOT_FOLDER), imageFile)) {
				throw new InvalidDatabaseException("The picture \"" + path + "\" referenced in entry with ID " + id + " is not located in \"" + PRODUCT_PICTURES_ROOT_FOLDER + "\".");
			}
			this.image = ImageIO.read(imageFile);
			
			// ImageIO.read returns null rather than throwing when no registered reader recognizes
			// the format.
			if (this.image == null) {
				erroneous = true;
			}
			
		} catch (IOException | InvalidPathException ioe) {
			throw new InvalidDatabaseException("The picture \"" + path + "\" referenced in entry with ID " + id + " does not exist.");
		}
	}
	
	public Picture(Object[] attrs) throws InvalidDatabaseException {
		this((int) attrs[0], (int) attrs[1], (String) attrs[2]);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(groupTypeID, id, path);
	}
	
	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database db) {
		
		// dynamically determine which picture group type table to use
		PictureGroupTypeTable pictureGroupTypes = null;
		if (db instanceof CCDatabase_v11) {
			pictureGroupTypes = ((CCDatabase_v11) db).pictureGroupTypes;
		} else if (db instanceof CCDatabase_v13) {
			pictureGroupTypes = ((CCDatabase_v13) db).pictureGroupTypes;
		} else {
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + db.getClass().getSimpleName() + "\".");
		}
		
		return checkIntegrity(
			1, pictureGroupTypes.filter(pgt -> pgt.id == groupTypeID).size() == 1,
			2, id >= 1,
			3, path.endsWith(".png") && !erroneous
		);
	}
	
	@Override
	public DatabaseEntry cloneEntry() {
		// Builds the clone through the constructor, so the copy reloads its image from disk.
		return new Picture(groupTypeID, id, path);
	}
	
	private static boolean isInside(File base, File file) {
		// Both paths are made absolute and normalized before comparison, and Path.startsWith
		// compares whole name elements, so "images/productsX" does not count as inside
		// "images/products".
		Path basePath = base.toPath().toAbsolutePath().normalize();
		Path filePath = file.toPath().toAbsolutePath().normalize();
		return filePath.startsWith(basePath);
	}
}

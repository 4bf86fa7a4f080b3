/*
 * One row of the image-size table: an ID, a path, a width and a height, written as CSV in that
 * order and copied field by field by cloneEntry.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class ImageSizeMapping implements DatabaseEntry, ConfigVersion11 {
	
	public int id;
	public String path;
	public int width;
	public int height;
	
	public ImageSizeMapping(int id, String path, int width, int height) {
		this.id = id;
		this.path = path;
		this.width = width;
		this.height = height;
	}
	
	public ImageSizeMapping(Object[] attribs) {
		// Elements must come in the order ID, path, width, height, or the casts throw
		// ClassCastException.
		this(
			(int)attribs[0],
			(String)attribs[1],
			(int)attribs[2],
			(int)attribs[3]
		);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(id, path, width, height);
	}

	@Override
	public int getID() {
		return this.id;
	}

	@Override
	public int checkIntegrity(Database database) {
		// Only the ID is checked, and it must be at least 1.
		return checkIntegrity( 1, id >= 1 );
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new ImageSizeMapping(id, path, width, height);
	}
	
}

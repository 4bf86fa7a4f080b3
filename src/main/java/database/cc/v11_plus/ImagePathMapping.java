/*
 * Links an image ID to a path string under its own row ID. The row is read from an Integer,
 * Integer, String array and written back as CSV in that order.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class ImagePathMapping implements DatabaseEntry, ConfigVersion11 {

	public int id;
	public int imageID;
	public String path;
	
	public ImagePathMapping(int id, int imageID, String path) {
		this.id = id;
		this.imageID = imageID;
		this.path = path;
	}
	
	public ImagePathMapping(Object[] attribs) {
		this(((Integer) attribs[0]).intValue(),
				((Integer) attribs[1]).intValue(),
				(String) attribs[2]);
	}
	
	@Override
	public String asCsv() {
		return CSVFormatter.format(id, imageID, path);
	}

	@Override
	public int getID() {
		return id;
	}
	
	@Override
	public int checkIntegrity(Database database) {
		// Only the row ID is checked, and it must be at least 1; imageID and path are not
		// validated.
		return checkIntegrity(
				1, id >= 1);
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new ImagePathMapping(id, imageID, path);
	}
	
}

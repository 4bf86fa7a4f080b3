/*
 * Stores one parameter row made of an ID, a parameter number, a value and a byte size. The row is
 * built from four Integers and written back as CSV in that order.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class IMSParameter implements DatabaseEntry, ConfigVersion11 {

	public int id;
	public int parameterID;
	public int parameterValue;
	public int parameterSize;	
	
	public IMSParameter(int id, int parameterID, int parameterValue, int parameterSize) {
		this.id = id;
		this.parameterID = parameterID;
		this.parameterValue = parameterValue;
		this.parameterSize = parameterSize;
	}
	
	public IMSParameter(Object[] attribs) {
		this(((Integer) attribs[0]).intValue(),
				((Integer) attribs[1]).intValue(),
				((Integer) attribs[2]).intValue(),
				((Integer) attribs[3]).intValue());
	}
	
	@Override
	public String asCsv() {
		return CSVFormatter.format(id, parameterID, parameterValue, parameterSize);
	}

	@Override
	public int getID() {
		return id;
	}
	
	@Override
	public int checkIntegrity(Database database) {
		// parameterSize may only be 1, 2 or 4, so a width of 3 fails rule 4. A negative parameter
		// ID fails rule 2, and a negative value fails rule 3.
		return checkIntegrity(
				1, id >= 1,
				2, parameterID >= 0,
				3, parameterValue >= 0,
				4, parameterSize == 1 || parameterSize == 2 || parameterSize == 4);
	}
	
	@Override
	public DatabaseEntry cloneEntry() {
		return new IMSParameter(id, parameterID, parameterValue, parameterSize);
	}
}

package database.cc.v13_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion13;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.ModuleTable;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

/**
 * Represents a grinder in the customer center.
 *
 */
public class Grinder_v13 implements DatabaseEntry,
									ConfigVersion13 {

	/** The grinder's id. Needs to be unique. */
	public int id;
	/** The grinder's name. This ID references an entry in the {@link LanguageTextTable}. */
	public int grinderNameID;
	/** The module the grinder is part of. This ID references an entry in the {@link ModuleTable}. */
	public int moduleID;
	public int extTime0;
	public int extTime1;
	public int extTime2;
	public int extTime3;
	public int extTime4;
	
	
	/**
	 * Creates a new grinder entry.<br>
	 * This constructor is used to create {@link Grinder_v13} instances manually.
	 * @param id
	 * 		The grinder's ID.
	 * @param grinderNameID
	 * 		The grinder's name ID.
	 * @param moduleID
	 * 		The module the grinder is part of.
	 * @param extTime0
	 * 		Grinder parameter.
	 * @param extTime1
	 * 		Grinder parameter.
	 * @param extTime2
	 * 		Grinder parameter.
	 * @param extTime3
	 * 		Grinder parameter.
	 * @param extTime4
	 * 		Grinder parameter.
	 */
	public Grinder_v13(int id, int grinderNameID, int moduleID,
						int extTime0, int extTime1, int extTime2, int extTime3, int extTime4) {
		this.id = id;
		this.grinderNameID = grinderNameID;
		this.moduleID = moduleID;
		this.extTime0 = extTime0;
		this.extTime1 = extTime1;
		this.extTime2 = extTime2;
		this.extTime3 = extTime3;
		this.extTime4 = extTime4;
	}
	/**
	 * Creates a new grinder entry.<br>
	 * This constructor is used to create {@link Grinder_v13} instances from text entries.<br>
	 * All values must be provided in the correct order.
	 * @param attributes
	 * 		A list of attributes according to this entry's data scheme.
	 */
	public Grinder_v13(Object[] attributes) {
		this(	(Integer) attributes[0],
				(Integer) attributes[1],
				(Integer) attributes[2],
				(Integer) attributes[3],
				(Integer) attributes[4],
				(Integer) attributes[5],
				(Integer) attributes[6],
				(Integer) attributes[7]);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(id, grinderNameID, moduleID,
									extTime0, extTime1, extTime2, extTime3, extTime4);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database database) {
		LanguageTextTable languageTexts = null;
		ModuleTable modules = null;
		if (database instanceof CCDatabase_v11) {
			languageTexts = ((CCDatabase_v11) database).languageTexts;
			modules = ((CCDatabase_v11) database).modules;
		} else if (database instanceof CCDatabase_v13) {
			languageTexts = ((CCDatabase_v13) database).languageTexts;
			modules = ((CCDatabase_v13) database).modules.toV11();
		} else {
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" +
												database.getClass().getSimpleName() + "\".");
		}
		
		return checkIntegrity(	1, id >= 1,
								2, languageTexts.filter(lt -> lt.id==grinderNameID).size() == 1,
								3, modules.filter(m -> m.id==moduleID).size() == 1,
								4, extTime0 >= 0,
								5, extTime1 >= 0,
								6, extTime2 >= 0,
								7, extTime3 >= 0,
								8, extTime4 >= 0
								);
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new Grinder_v13(id, grinderNameID, moduleID, extTime0, extTime1, extTime2, extTime3, extTime4);
	}
}

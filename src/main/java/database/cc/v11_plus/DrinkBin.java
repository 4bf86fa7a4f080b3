/*
 * Holds one drink bin row: id, name text, product variant and volume in millilitres. It is read
 * from an Object[] and written as CSV in the same column order. checkIntegrity works with either a
 * v11 or a v13 database: it takes the language text and variant type tables from the database and
 * checks each reference plus the two numeric ranges.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class DrinkBin implements DatabaseEntry, ConfigVersion11
{
	public int id;
	public int nameID;
	public int productVariantID;
	public int binVolumeMl;

	public DrinkBin(int id, int nameID, int productVariantID, int binVolumeMl)
	{
		this.id = id;
		this.nameID = nameID;
		this.productVariantID = productVariantID;
		this.binVolumeMl = binVolumeMl;
	}

	public DrinkBin(Object[] attribs)
	{
		// attribs must hold at least four Integer values in column order, or the casts and
		// indexing throw.
		this((int)attribs[0], (int)attribs[1], (int)attribs[2], (int)attribs[3]);
	}

	@Override
	public String asCsv()
	{
		return CSVFormatter.format(id, nameID, productVariantID, binVolumeMl);
	}

	@Override
	public int getID()
	{
		return id;
	}

	@Override
	public int checkIntegrity(Database database)
	{
		LanguageTextTable languageTexts = null;
		VariantTypeTable variantTypes = null;

		if(database instanceof CCDatabase_v11)
		{
			languageTexts = ((CCDatabase_v11)database).languageTexts;
			variantTypes = ((CCDatabase_v11)database).variantTypes;
		}
		else if(database instanceof CCDatabase_v13)
		{
			languageTexts = ((CCDatabase_v13)database).languageTexts;
			variantTypes = ((CCDatabase_v13)database).variantTypes;
		}
		else
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");

		// id and binVolumeMl must both be at least 1, so an empty bin of 0 ml fails rule 4. nameID
		// and productVariantID must each match exactly one row; neither may be 0 the way Alarm's
		// optional references can.
		return checkIntegrity(
			1, id >= 1,
			2, languageTexts.filter(lt -> lt.id == nameID).size() == 1,
			3, variantTypes.filter(vt -> vt.id == productVariantID).size() == 1,
			4, binVolumeMl >= 1
		);
	}

	@Override
	public DatabaseEntry cloneEntry()
	{
		return new DrinkBin(id, nameID, productVariantID, binVolumeMl);
	}
	
}

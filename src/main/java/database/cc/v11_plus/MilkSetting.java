/*
 * Represents one row of the milk settings table as a mutable record, converting between the parsed
 * attribute array, a CSV line and plain fields. The stored temperature column is scaled down by
 * 100 on reading and scaled back up on writing, so the temperature field holds the reduced value.
 * The integrity check finds the temperature, foam, milk and variant rows this setting refers to in
 * either of two database types. It then combines those lookups with range checks on the setting's
 * own fields.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class MilkSetting implements DatabaseEntry, ConfigVersion11 {

	/** Value of the attribute "TemperatureType_ID". */
	public int						temperatureTypeID;
	
	/** Value of the attribute "FoamType_ID". */
	public int						foamTypeID;
	
	/** The value of the attribute "MilkType_ID". */
	public int 						milkTypeID;
	/** The value of the attribute "NumberOfOutlets". */
	public int 						numOutlets;
	/** The value of the attribute "Temperatur", divided by 100. */
	public int 						temperature;
	/** The value of the attribute "Airflow". */
	public int 						airflow;
	/** The value of the attribute "NameSetting". */
	public String 				name;
	/** The value of the attribute "ProductVariant_ID". */
	public int						variantID;
	/** The value of the attribute "ID". */
	public int						id;
	
	public MilkSetting(int temperatureTypeID, int foamTypeID, int milkTypeID, int numOutlets, int temperature, int airflow, String name, int variantID, int id) {
		this.temperatureTypeID = temperatureTypeID;
		this.foamTypeID = foamTypeID;
		this.milkTypeID = milkTypeID;
		this.numOutlets = numOutlets;
		this.temperature = temperature;
		this.airflow = airflow;
		this.name = name;
		this.variantID = variantID;
		this.id = id;
	}
	/**
	 * Indices follow the column order of the table's type layout, and each int cast unboxes an
	 * Integer, so a null or non-Integer element throws. Integer division drops the remainder: 6550
	 * becomes 65 and is written back as 6500.
	 */
	public MilkSetting(Object[] attrs) {
		this((int) attrs[0], (int) attrs[1], (int) attrs[2], (int) attrs[3], (int) attrs[4] / 100, (int) attrs[5], (String) attrs[6], (int) attrs[7], (int) attrs[8]);
	}
	
	@Override
	public String asCsv() {
		// Multiplies the temperature by 100 again so the written column uses the same scale it was
		// read from.
		return CSVFormatter.format(temperatureTypeID, foamTypeID, milkTypeID, numOutlets, temperature * 100, airflow, name, variantID, id);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database database) {
		TemperatureTypeTable temperatureTypes = null;
		MilkFoamTypeTable milkFoamTypes = null;
		MilkTypeTable milkTypes = null;
		VariantTypeTable variantTypes = null;
		// Both database types expose the same four lookup tables, so only their source differs.
		// Any other database type is rejected before a lookup runs.
		if (database instanceof CCDatabase_v11) {
			temperatureTypes = ((CCDatabase_v11) database).temperatureTypes;
			milkFoamTypes = ((CCDatabase_v11) database).milkFoamTypes;
			milkTypes = ((CCDatabase_v11) database).milkTypes;
			variantTypes = ((CCDatabase_v11) database).variantTypes;
		} else if (database instanceof CCDatabase_v13) {
			temperatureTypes = ((CCDatabase_v13) database).temperatureTypes;
			milkFoamTypes = ((CCDatabase_v13) database).milkFoamTypes;
			milkTypes = ((CCDatabase_v13) database).milkTypes;
			variantTypes = ((CCDatabase_v13) database).variantTypes;
		} else
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + database.getClass().getSimpleName() + "\".");
		// Each reference must match exactly one row by id, so a missing or duplicated id fails its
		// numbered check. The temperature bound applies after scaling, so stored values from 0 to
		// 10000 pass.
		return checkIntegrity(1, (temperatureTypes.filter(tt -> tt.id == temperatureTypeID).size() == 1)
				, 2, (milkFoamTypes.filter(mft -> mft.id == foamTypeID).size() == 1)
				, 3, (milkTypes.filter(mt -> mt.id == milkTypeID).size() == 1)
				, 4, (numOutlets == 1 || numOutlets == 2)
				, 5, (temperature >= 0 && temperature <= 100)
				, 6, (airflow >= 0 && airflow <= 100)
				, 7, (!name.isEmpty())
				, 8, (variantTypes.filter(vt -> vt.id == variantID).size() == 1)
				, 9, (id >= 1));
	}

	@Override
	public DatabaseEntry cloneEntry() {
		// Copies every field into a new instance. The name reference is shared, and Java strings
		// cannot be modified.
		return new MilkSetting(temperatureTypeID, foamTypeID, milkTypeID, numOutlets, temperature, airflow, name, variantID, id);
	}
	
	@Override
	public String toString() {
		return new StringBuilder("MilkSetting {Name: ").append(name).append(", Temperature: ").append(temperature).append(", Airflow: ").append(airflow).append("}").toString();
	}
	
}

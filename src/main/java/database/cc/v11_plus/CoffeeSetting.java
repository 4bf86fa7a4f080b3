/*
 * Holds one row of coffee settings as twelve public fields, built either from explicit values or
 * from an attribute array whose order matches the constructor. asCsv writes the fields back in
 * that same order, checkIntegrity checks them column by column, and cloneEntry copies them.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class CoffeeSetting implements DatabaseEntry, Phase, ConfigVersion11
{
	public int id;
	public int grinder;
	public int grinderTime;
	public int extractionTime;
	public boolean waterFlow;
	public int waterVolume;
	public int waterTemperature;
	public int preBrewVolume;
	public int preBrewWaitTime;
	public int sieveCarrier;
	public int bypassVolume;
	public int bypassTemperature;

	public CoffeeSetting(int id, int grinder, int grinderTime, int extractionTime, boolean waterFlow, int waterVolume, int waterTemperature, int preBrewVolume, int preBrewWaitTime, int sieveCarrier, int bypassVolume, int bypassTemperature)
	{
		this.id = id;
		this.grinder = grinder;
		this.grinderTime = grinderTime;
		this.extractionTime = extractionTime;
		this.waterFlow = waterFlow;
		this.waterVolume = waterVolume;
		this.waterTemperature = waterTemperature;
		this.preBrewVolume = preBrewVolume;
		this.preBrewWaitTime = preBrewWaitTime;
		this.sieveCarrier = sieveCarrier;
		this.bypassVolume = bypassVolume;
		this.bypassTemperature = bypassTemperature;
	}

	public CoffeeSetting(Object[] attribs)
	{
		// attribs needs at least twelve elements, with a Boolean at index 4 and Integers
		// elsewhere; a shorter array, wrong type or null element throws during the cast or
		// unboxing.
		this((int)attribs[0], (int)attribs[1], (int)attribs[2], (int)attribs[3], (boolean)attribs[4], (int)attribs[5], (int)attribs[6], (int)attribs[7], (int)attribs[8], (int)attribs[9], (int)attribs[10], (int)attribs[11]);
	}

	@Override
	public String asCsv()
	{
		// Field order must match the constructor order so that a written row parses back to the
		// same values.
		return CSVFormatter.format(id, grinder, grinderTime, extractionTime, waterFlow, waterVolume, waterTemperature, preBrewVolume, preBrewWaitTime, sieveCarrier, bypassVolume, bypassTemperature);
	}

	@Override
	public int getID()
	{
		return id;
	}

	@Override
	public int checkIntegrity(Database database)
	{
		// Each 1-based column number is paired with its condition; column 5, the boolean
		// waterFlow, has no check. Temperatures must lie in 0..100, so 101 fails column 7, and
		// sieveCarrier accepts only 1 or 2.
		return checkIntegrity(
			1, id >= 1,
			2, grinder >= 0,
			3, grinderTime >= 0,
			4, extractionTime >= 0,
			6, waterVolume >= 0,
			7, waterTemperature >= 0 && waterTemperature <= 100,
			8, preBrewVolume >= 0,
			9, preBrewWaitTime >= 0,
			10, sieveCarrier == 1 || sieveCarrier == 2,
			11, bypassVolume >= 0,
			12, bypassTemperature >= 0 && bypassTemperature <= 100
		);
	}

	@Override
	public DatabaseEntry cloneEntry()
	{
		// Every field is a primitive, so the copy shares no state with this entry.
		return new CoffeeSetting(id, grinder, grinderTime, extractionTime, waterFlow, waterVolume, waterTemperature, preBrewVolume, preBrewWaitTime, sieveCarrier, bypassVolume, bypassTemperature);
	}

	@Override
	public int getType()
	{
		return PhaseType.COFFEE_ID;
	}
	
}

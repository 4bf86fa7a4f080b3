/*
 * Holds a row of general machine settings: PINs, the language choice, a timeout, VPN data, grid
 * size, time zone, serial number and three flags. Values arrive as a 15-element Object array whose
 * order and types match the type layout of GeneralSettingsTable. asCsv and cloneEntry pass the
 * fields on in that same order. checkIntegrity validates only some of the fields, using numbered
 * rules.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class GeneralSettings implements DatabaseEntry, ConfigVersion11 {

	/**
	 * Language IDs are what languageSelection stores; byID returns null for an ID with no
	 * constant, such as 3.
	 */
	public static enum Language {
		ENGLISH(0), CUSTOM_A(1), CUSTOM_B(2);
		
		public int id;
		
		private Language(int id) {
			this.id = id;
		}
		
		public static Language byID(int id) {
			for (Language l : Language.values()) {
				if (l.id == id) {
					return l;
				}
			}
			return null;
		}
	}
	
	public int id;
	public String technicianPIN;
	public String supervisorPIN;
	public String serialPIN;
	public int languageSelection;
	public int blockMachineTimeout;
	public String openVPNIP;
	public String openVPNCertificate;
	public int pgGridWidth;
	public int pgGridHeight;
	public int timezone;
	public String serialNumber;
	public boolean manualFlushEnabledA;
	public boolean manualFlushEnabledB;
	public boolean useFahrenheit;
	
	public GeneralSettings(int id, String technicianPIN, String supervisorPIN, String serialPIN,
			int languageSelection, int blockMachineTimeout, String openVPNIP, String openVPNCertificate,
			int pgGridWidth, int pgGridHeight, int timezone, String serialNumber,
			boolean manualFlushEnabledA, boolean manualFlushEnabledB, boolean useFahrenheit) {
		this.id = id;
		this.technicianPIN = technicianPIN;
		this.supervisorPIN = supervisorPIN;
		this.serialPIN = serialPIN;
		this.languageSelection = languageSelection;
		this.blockMachineTimeout = blockMachineTimeout;
		this.openVPNIP = openVPNIP;
		this.openVPNCertificate = openVPNCertificate;
		this.pgGridWidth = pgGridWidth;
		this.pgGridHeight = pgGridHeight;
		this.timezone = timezone;
		this.serialNumber = serialNumber;
		this.manualFlushEnabledA = manualFlushEnabledA;
		this.manualFlushEnabledB = manualFlushEnabledB;
		this.useFahrenheit = useFahrenheit;
	}
	
	public GeneralSettings(Object[] attribs) {
		// The index order must match the table's type layout: 0 Integer, 1 to 3 String, 4 and 5
		// Integer, 6 and 7 String, 8 to 10 Integer, 11 String, 12 to 14 Boolean. A mismatched type
		// throws ClassCastException.
		this(((Integer) attribs[0]).intValue(),
				(String) attribs[1],
				(String) attribs[2],
				(String) attribs[3],
				((Integer) attribs[4]).intValue(),
				((Integer) attribs[5]).intValue(),
				(String) attribs[6],
				(String) attribs[7],
				((Integer) attribs[8]).intValue(),
				((Integer) attribs[9]).intValue(),
				((Integer) attribs[10]).intValue(),
				(String) attribs[11],
				((Boolean) attribs[12]).booleanValue(),
				((Boolean) attribs[13]).booleanValue(),
				((Boolean) attribs[14]).booleanValue());
	}
	
	@Override
	public String asCsv() {
		return CSVFormatter.format(id, technicianPIN, supervisorPIN, serialPIN, languageSelection, blockMachineTimeout,
				openVPNIP, openVPNCertificate, pgGridWidth, pgGridHeight, timezone, serialNumber,
				manualFlushEnabledA, manualFlushEnabledB, useFahrenheit);
	}

	@Override
	public int getID() {
		return id;
	}
	
	@Override
	public int checkIntegrity(Database database) {
		// languageSelection from 0 to 2 covers the three Language IDs. Each grid side must be from
		// 1 to 6, and the time zone must lie in the range 104 to 152. serialPIN, the VPN fields,
		// serialNumber and the three flags are not checked.
		return this.checkIntegrity(
				1, id >= 1,
				2, isNumber(technicianPIN),
				3, isNumber(supervisorPIN),
				4, languageSelection >= 0 && languageSelection <= 2,
				5, blockMachineTimeout >= 0,
				8, pgGridWidth >= 1 && pgGridWidth <= 6,
				9, pgGridHeight >= 1 && pgGridHeight <= 6,
				10, timezone >= 104 && timezone <= 152);
	}
	
	/**
	 * Accepts whatever Integer.parseInt accepts, including a sign, as in "-12". A null value and a
	 * number outside the int range, such as "99999999999", both fail.
	 */
	private boolean isNumber(String str) {
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	@Override
	public DatabaseEntry cloneEntry() {
		return new GeneralSettings(id, technicianPIN, supervisorPIN, serialPIN, languageSelection, blockMachineTimeout,
				openVPNIP, openVPNCertificate, pgGridWidth, pgGridHeight, timezone, serialNumber,
				manualFlushEnabledA, manualFlushEnabledB, useFahrenheit);
	}
	
}

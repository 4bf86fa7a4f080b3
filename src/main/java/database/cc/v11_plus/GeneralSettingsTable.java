/*
 * Loads the general settings CSV into GeneralSettings entries. It gives the CCTable base the file
 * name, the fifteen-column type layout and the header line the base needs to parse and save the
 * file. create reads the file as UTF-8 and passes the text to the constructor. forVersion and
 * validForVersion limit the table to configuration versions 11 through 13.
 */
package database.cc.v11_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion11;
import database.lib.ConfigVersion;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GeneralSettingsTable extends CCTable<GeneralSettings> implements ConfigVersion11 {

	public static final String FILE_NAME = "X_Settings_General.txt";
	
	public GeneralSettingsTable(String csvData, EntryAddedListener onEntryAdded,
			EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout() {
		// These fifteen types must stay in the same positions as getCsvHeadline and the
		// Object-array constructor of GeneralSettings; reordering one without the others makes
		// that constructor's casts fail.
		return new Class<?>[] { Integer.class, String.class, String.class, String.class,
				Integer.class, Integer.class, String.class, String.class, Integer.class,
				Integer.class, Integer.class, String.class, Boolean.class, Boolean.class, Boolean.class };
	}

	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new GeneralSettings(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		// Each column name is quoted, and names are separated by semicolons, one per field in
		// layout order.
		return "\"ID\";\"Technician_PIN\";\"Supervisor_PIN\";\"Serial_PIN\";\"Language_Selection\";"
				+ "\"BlockMachineTimeOut\";\"OpenVPN_IP\";\"OpenVPN_certificate\";\"PG_Grid_Width\";"
				+ "\"PG_Grid_Height\";\"TimeZone\";\"SerialNumber\";\"ManualFlushEnabled_A\";\"ManualFlushEnabled_B\";"
				+ "\"UseFahrenheit\"";
	}
	
	@Override
	public Class<GeneralSettings> getEntryType() {
		return GeneralSettings.class;
	}
	
	public static GeneralSettingsTable create(File file, EntryAddedListener onEntryAdded,
			EntryRemovedListener onEntryRemoved) throws IOException {
		// Reads the whole file as UTF-8; a read failure reaches the caller as IOException.
		String csvData = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new GeneralSettingsTable(csvData, onEntryAdded, onEntryRemoved);
	}
	
	@Override
	public CCTable<GeneralSettings> forVersion(ConfigVersion configVersion) {
		// Returns a cloned table when matches accepts it, otherwise null.
		return configVersion.matches(this) ? (CCTable<GeneralSettings>) cloneTable() : null;
	}

	@Override
	public boolean validForVersion(ConfigVersion version) {
		if (version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13)) {
			return true;
		} else {
			return false;
		}
	}

}

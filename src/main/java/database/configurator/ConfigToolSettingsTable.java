package database.configurator;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion11;
import database.lib.ConfigVersion;
import database.lib.DatabaseEntry;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigToolSettingsTable extends CCTable<ConfigToolSetting> implements ConfigVersion11 {

	/**
	 * Der Dateiname unter dem die Konfigurationsdateien in einem Ordner eines Konfiguratorprogramms gespeichert werden.
	 */
	public static final String FILE_NAME = "X_ConfigToolSettings.txt";

	public ConfigToolSettingsTable(String filename, String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(filename, csvData, onEntryAdded, onEntryRemoved);
	}

	public ConfigToolSettingsTable(String filename, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(filename, onEntryAdded, onEntryRemoved);
	}

	@Override
	public CCTable<? extends DatabaseEntry> forVersion(ConfigVersion configVersion) {
		return configVersion.isAtLeast(ConfigVersion.VER_11) && configVersion.isAtMost(ConfigVersion.VER_13)
			        ? (CCTable<ConfigToolSetting>) cloneTable()
			        : null;
	}

	@Override
	public boolean validForVersion(ConfigVersion version) {
		if (version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String getCsvHeadline() {
		return "\"ID\";\"CustomALanguageID\";\"CustomBLanguageID\"";
	}
	

	@Override
	protected Class<?>[] getTypeLayout() {
		return new Class<?>[] {Integer.class, Integer.class, Integer.class};
	}
	
	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new ConfigToolSetting(attributes));
	}
	
	@Override
	public Class<ConfigToolSetting> getEntryType() {
		return ConfigToolSetting.class;
	}
	
	/**
	 * Erzeugt aus einer Datei eine Tabelle vom Typ <code>ConfigToolSettingsTable</code>.
	 * @param file Die Datei.
	 * @return Die neu erzeugte ConfigToolSettingsTable
	 * @throws IOException passiert entweder, wenn die Datei nicht existiert oder auf nicht auf diese zugegriffen werden kann.
	 */
	public static ConfigToolSettingsTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
		String content = new String(Files.readAllBytes(file.toPath()),StandardCharsets.UTF_8);
		return new ConfigToolSettingsTable(file.getName(), content, onEntryAdded, onEntryRemoved);
	}

}

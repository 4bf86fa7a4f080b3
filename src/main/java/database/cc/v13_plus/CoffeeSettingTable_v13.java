/*
 * Models the v13 coffee-settings table file as a CCTable of CoffeeSetting_v13 rows, built from CSV
 * text or, through create, from a file read as UTF-8. getTypeLayout and getCsvHeadline describe
 * thirteen columns, and addEntry wraps each attribute array in an entry. Unlike the plain tables,
 * forVersion can downgrade: a matching version gets a clone, VER_11 gets a CoffeeSettingTable
 * built by toV11, and any other version gets null. validForVersion accepts VER_11 through VER_13.
 */
package database.cc.v13_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion13;
import database.cc.v11_plus.CoffeeSettingTable;
import database.lib.ConfigVersion;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CoffeeSettingTable_v13 extends CCTable<CoffeeSetting_v13>
        implements ConfigVersion13 {

    public static final String FILE_NAME = "X_Settings_Coffee.txt";

    public CoffeeSettingTable_v13(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
        super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
    }

    @Override
    protected String getFilename() {
        return FILE_NAME;
    }

    @Override
    protected Class<?>[] getTypeLayout() {
        // Twelve Integer columns plus one Boolean and a trailing String; the Boolean is fifth, the
        // same position Waterflow has in the headline, and the String lines up with NameSetting.
        return new Class[]{
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Boolean.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                String.class
        };
    }

    @Override
    protected void addEntry(Object[] attributes) {
        entries.add(new CoffeeSetting_v13(attributes));
    }

    @Override
    protected String getCsvHeadline() {
        return "\"ID\";\"Grinder\";\"GrinderTime\";\"ExtractionTime\";\"Waterflow\";\"WaterVolume\";\"WaterTemperature\";\"PreBrewVolume\";\"PreBrewWaitTime\";\"SieveCarrier\";\"BypassVolume\";\"BypassTemperature\";\"NameSetting\"";
    }

    @Override
    public Class<CoffeeSetting_v13> getEntryType() {
        return CoffeeSetting_v13.class;
    }

    public static CoffeeSettingTable_v13 create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new CoffeeSettingTable_v13(content, onEntryAdded, onEntryRemoved);
    }

    public CoffeeSettingTable toV11() {
        // Starts from a lone newline as CSV content and null listeners rather than a file; rows
        // are added in the loop below.
        CoffeeSettingTable table = new CoffeeSettingTable("\n", null, null);

        // Each row of this table converts itself with toV11 and the result is added to the v11
        // table, one per row, in iteration order.
        for (CoffeeSetting_v13 setting : this) {
            table.addEntry(setting.toV11());
        }

        return table;
    }

    @Override
    public CCTable<?> forVersion(ConfigVersion configVersion) {
        // The matches(this) test runs first, so a version matching this table gets a clone even if
        // it would also match VER_11.
        return configVersion.matches(this)
                ? (CCTable) cloneTable()
                : configVersion.matches(ConfigVersion.VER_11)
                ? toV11()
                : null;
    }

    @Override
    public boolean validForVersion(ConfigVersion version) {
        // Inclusive range: VER_11 passes even though this table has the v13 layout, a case
        // forVersion covers by converting.
        if (version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13))
            return true;
        return false;
    }
}

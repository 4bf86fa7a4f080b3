/*
 * Models the temperature-type table file as a CCTable of TemperatureType rows, built from CSV text
 * or, through create, from a file on disk. The constructor hands the fixed file name, the CSV text
 * and both listeners to the base class. getTypeLayout and getCsvHeadline describe two integer
 * columns, and addEntry wraps each attribute array in an entry. forVersion hands out a clone only
 * for a matching version, while validForVersion accepts VER_11 through VER_13.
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

public class TemperatureTypeTable extends CCTable<TemperatureType>
        implements ConfigVersion11 {

    public static final String FILE_NAME = "X_MilkTemperatureType.txt";

    public TemperatureTypeTable(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
        super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
    }

    @Override
    protected String getFilename() {
        return FILE_NAME;
    }

    @Override
    protected Class<?>[] getTypeLayout() {
        return new Class[]{
                Integer.class,
                Integer.class
        };
    }

    @Override
    protected void addEntry(Object[] attributes) {
        // Builds one TemperatureType from an attribute array and appends it to the inherited
        // entries list.
        entries.add(new TemperatureType(attributes));
    }

    @Override
    protected String getCsvHeadline() {
        // Unlike VariantTypeTable, the name-ID column comes first and ID second; both are integers
        // per getTypeLayout.
        return "\"TemperaturTypeName_ID\";\"ID\"";
    }

    @Override
    public Class<TemperatureType> getEntryType() {
        return TemperatureType.class;
    }

    public static TemperatureTypeTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
        // Reads the whole file at once and decodes it as UTF-8 before the constructor parses it.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new TemperatureTypeTable(content, onEntryAdded, onEntryRemoved);
    }

    @Override
    public CCTable<TemperatureType> forVersion(ConfigVersion configVersion) {
        // A version that does not match gets null rather than a converted copy.
        return configVersion.matches(this)
                ? (CCTable) cloneTable()
                : null;
    }

    @Override
    public boolean validForVersion(ConfigVersion version) {
        // Both bounds are inclusive, so VER_11 and VER_13 pass; a version below VER_11 or above
        // VER_13 gives false.
        if(version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13))
            return true;
        return false;
    }
}

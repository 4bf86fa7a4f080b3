/*
 * Models the variant-type table file as a CCTable of VariantType rows, built from CSV text or,
 * through create, from a file on disk. The constructor hands the fixed file name, the CSV text and
 * both listeners to the base class. getTypeLayout and getCsvHeadline describe two integer columns,
 * and addEntry wraps each attribute array in an entry. forVersion clones only for a matching
 * version, and validForVersion accepts VER_11 through VER_13.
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

public class VariantTypeTable extends CCTable<VariantType>
        implements ConfigVersion11 {

    public static final String FILE_NAME = "X_ProductVariante.txt";

    public VariantTypeTable(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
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
        // Builds one VariantType from an attribute array and appends it to the inherited entries
        // list.
        entries.add(new VariantType(attributes));
    }

    @Override
    protected String getCsvHeadline() {
        // ID comes first here, the reverse of TemperatureTypeTable's column order.
        return "\"ID\";\"VarianteName_ID\"";
    }

    @Override
    public Class<VariantType> getEntryType() {
        return VariantType.class;
    }

    public static VariantTypeTable create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
        // Reads the whole file at once and decodes it as UTF-8 before the constructor parses it.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new VariantTypeTable(content, onEntryAdded, onEntryRemoved);
    }

    @Override
    public CCTable<VariantType> forVersion(ConfigVersion configVersion) {
        // The raw CCTable cast lets the clone be returned as CCTable<VariantType>; a version that
        // does not match gets null.
        return configVersion.matches(this)
                ? (CCTable) cloneTable()
                : null;
    }

    @Override
    public boolean validForVersion(ConfigVersion version) {
        // Inclusive on both ends: VER_11 and VER_13 give true, anything outside that span gives
        // false.
        if(version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13))
            return true;
        return false;
    }
}

/*
 * Models the v13 grinder table file as a CCTable of Grinder_v13 rows, built from CSV text or,
 * through create, from a file on disk. The constructor hands the fixed file name, the CSV text and
 * both listeners to the base class. getTypeLayout and getCsvHeadline describe eight integer
 * columns, and addEntry wraps each attribute array in an entry. forVersion returns a clone only
 * for a matching version, and validForVersion accepts VER_11 through VER_13.
 */
package database.cc.v13_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion13;
import database.lib.ConfigVersion;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GrinderTable_v13 extends CCTable<Grinder_v13>
        implements ConfigVersion13 {

    public static final String FILE_NAME = "X_Grinder.txt";

    public GrinderTable_v13(String csvData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
        super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
    }

    @Override
    protected String getFilename() {
        return FILE_NAME;
    }

    @Override
    protected Class<?>[] getTypeLayout() {
        // Eight Integer columns, matching the eight headline names: ID, GrinderName_ID, Module_ID
        // and ExtTime_0 to ExtTime_4.
        return new Class[]{
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class,
                Integer.class
        };
    }

    @Override
    protected void addEntry(Object[] attributes) {
        // Builds one Grinder_v13 from an attribute array and appends it to the inherited entries
        // list.
        entries.add(new Grinder_v13(attributes));
    }

    @Override
    protected String getCsvHeadline() {
        return "\"ID\";\"GrinderName_ID\";\"Module_ID\";\"ExtTime_0\";\"ExtTime_1\";\"ExtTime_2\";\"ExtTime_3\";\"ExtTime_4\"";
    }

    @Override
    public Class<Grinder_v13> getEntryType() {
        return Grinder_v13.class;
    }

    public static GrinderTable_v13 create(File file, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
        // Reads the whole file at once and decodes it as UTF-8 before the constructor parses it.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new GrinderTable_v13(content, onEntryAdded, onEntryRemoved);
    }

    @Override
    public CCTable<Grinder_v13> forVersion(ConfigVersion configVersion) {
        // Unlike CoffeeSettingTable_v13, there is no conversion path: any version that does not
        // match this table gets null.
        return configVersion.matches(this)
                ? (CCTable) cloneTable()
                : null;
    }

    @Override
    public boolean validForVersion(ConfigVersion version) {
        // VER_11 and VER_13 both pass; a version below VER_11 or above VER_13 gives false.
        if(version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13))
            return true;
        return false;
    }
}

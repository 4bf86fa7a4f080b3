/*
 * Keeps a table whose column types and names can grow at runtime, held in two parallel lists
 * indexed by column. The file-based constructor reads the first line of the data as a meta line of
 * the form "types;names" (each part comma-separated) and rebuilds the layout from it before
 * handing the full data to TableScanner. The save method writes the same meta line back, followed
 * by a headline and one CSV row per entry, so saved output can be read back by that constructor.
 * New columns are added with addAttribute, which also updates the existing entries.
 */
package database.lib;

import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

public abstract class DynamicTable<EntryT extends DynamicDatabaseEntry> extends Table<EntryT> {
    /**
     * Index i here and in attributeNames describe the same column; addAttribute and both
     * constructors append to the two lists together to keep them aligned.
     */
    protected List<Class<?>> curTypeLayout;
    protected List<String> attributeNames;

    /**
     * Erzeugt eine neue Tabelle aus extern vorhandenen Daten. Die erste Zeile enthält das Typ-Layout und die Attributnamen.
     *
     * @param fileData
     *         Die Daten, die importiert werden sollen.
     */
    public DynamicTable(String filename, String fileData, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
        super(filename, onEntryAdded, onEntryRemoved);
        curTypeLayout = new ArrayList<Class<?>>();
        attributeNames = new ArrayList<String>();
        // Null data leaves an empty layout and no entries.
        if (fileData == null) {
            return;
        }

        try {
            BufferedReader br = new BufferedReader(new StringReader(fileData));
            String metaInfoLine = br.readLine();
            br.close();
            // ";" is what getMetaInfoLine writes for an empty layout. Splitting it would give an
            // empty array, so returning here avoids indexing parts.
            if (metaInfoLine == null || metaInfoLine.equals(";")) {
                return;
            }

            String[] parts = metaInfoLine.split(";");
            String startTypeLayoutStr = parts[0];
            String startAttributeNamesStr = parts[1];

            Class<?>[] startTypeLayout;
            try {
                String[] startTypeLayoutArr = startTypeLayoutStr.split(",");
                startTypeLayout = new Class<?>[startTypeLayoutArr.length];
                for (int i = 0; i < startTypeLayoutArr.length; i++) {
                    // Each name must be a fully qualified class name, as produced by Class.getName
                    // in getMetaInfoLine.
                    startTypeLayout[i] = Class.forName(startTypeLayoutArr[i]);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Invalid CSVData File.", e);
            }

            String[] startAttributeNames = startAttributeNamesStr.split(",");

            for (Class<?> type : startTypeLayout) {
                this.curTypeLayout.add(type);
            }

            for (String name : startAttributeNames) {
                this.attributeNames.add(name);
            }

            // The layout and names are filled before the whole fileData, meta line included, is
            // passed to the scan.
            TableScanner.scan(this, fileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Erzeugt eine neue Tabelle aus extern vorhandenen Daten. Die Daten stammen meistens aus CSV-Dateien und werden an diese dann gespeichert.
     *
     * @param csvData
     *         Die Daten, die importiert werden sollen.
     */
    public DynamicTable(String filename, String csvData, Class<?>[] startTypeLayout, String[] startAttributeNames, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
        // Here the layout comes from the given arrays instead of a meta line, and csvData goes to
        // the superclass.
        super(filename, csvData, onEntryAdded, onEntryRemoved);
        curTypeLayout = new ArrayList<Class<?>>();
        attributeNames = new ArrayList<String>();

        for (Class<?> type : startTypeLayout) {
            this.curTypeLayout.add(type);
        }

        for (String name : startAttributeNames) {
            this.attributeNames.add(name);
        }
    }

    public String[] getAttributeNames() {
        return attributeNames.toArray(new String[0]);
    }

    @Override
    public void save(BufferedWriter bw) throws IOException {
        // The meta line and the headline take the first two lines, matching getNumMetaLines. The
        // writer is closed at the end, so callers must not write to it afterwards.
        bw.write(getMetaInfoLine() + "\n");
        bw.write(getCsvHeadline() + "\n");
        for (DatabaseEntry entry : entries) {
            bw.write(entry.asCsv() + '\n');
        }
        bw.close();
    }

    @Override
    public void addEntry(EntryT entry) {
        // Every entry must carry exactly one value per column of the current layout.
        if (entry.getAttributeCount() != curTypeLayout.size()) {
            throw new IllegalArgumentException("Illegal attribute count: Attribute count of entry (" + entry.getAttributeCount() + ") must " +
                                                                                               "match the table's attribute count (" + curTypeLayout.size() + ").");
        }
        super.addEntry(entry);
    }

    /**
     * For example, types Integer and String with names id and name give
     * "java.lang.Integer,java.lang.String;id,name".
     */
    protected String getMetaInfoLine() {
        if (curTypeLayout.size() == 0) {
            return ";";
        }
        String metaInfoLine = "";
        for (Class<?> type : curTypeLayout) {
            metaInfoLine += type.getName() + ",";
        }
        // Drops the trailing comma left by the loop, then adds the separator between types and
        // names.
        metaInfoLine = metaInfoLine.substring(0, metaInfoLine.length() - 1) + ";";
        for (String  attrName : attributeNames) {
            metaInfoLine += attrName + ",";
        }
        metaInfoLine = metaInfoLine.substring(0, metaInfoLine.length() - 1);
        return metaInfoLine;
    }

    @Override
    protected String getCsvHeadline() {
        if (attributeNames.size() == 0) {
            return "";
        }
        String head = "";
        for (String attributeName : attributeNames) {
            head += attributeName + ";";
        }
        return head.substring(0, head.length() - 1);
    }

    @Override
    protected int getNumMetaLines() {
        // These are the meta line and the headline written by save.
        return 2;
    }

    @Override
    public Class<?>[] getTypeLayout() {
        return curTypeLayout.toArray(new Class<?>[0]);
    }

    protected abstract void updateEntry(EntryT entry, Class<?> type, String name);

    /**
     * The column is appended before any entry is touched. A non-null updater gets an iterator over
     * the entries and replaces the per-entry updateEntry calls entirely.
     */
    public void addAttribute(Class<?> type, String name, Consumer<Iterator<EntryT>> entryUpdater) {
        curTypeLayout.add(type);
        attributeNames.add(name);
        if (entryUpdater != null) {
            entryUpdater.accept(entries.iterator());
            return;
        }
        for (EntryT entry : entries) {
            this.updateEntry(entry, type, name);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public DynamicTable<EntryT> cloneTable() {
        // Fresh lists are created so that adding attributes to the clone leaves this table's
        // layout unchanged. The Class and String elements are shared.
        DynamicTable<EntryT> clone = (DynamicTable<EntryT>) super.cloneTable();
        clone.attributeNames = new LinkedList<>();
        clone.curTypeLayout  = new LinkedList<>();
        for (String s : this.attributeNames) {
            clone.attributeNames.add(s);
        }
        for (Class<?> c : this.curTypeLayout) {
            clone.curTypeLayout.add(c);
        }
        return clone;
    }
}

/*
 * Loads a shared language-text collection once per process, and keeps it in step with any table of
 * LanguageText entries through entry-added and entry-removed listeners. It also caches read-only,
 * per-version clones of tables. Each constructor registers its own listeners, which drop those
 * clones whenever their source table gains or loses an entry. The directory constructor also
 * merges texts from that directory's X_Languages.txt into the shared collection and saves it when
 * anything new was added. Subclasses supply the per-version table getters, the general settings
 * and the selected language.
 */
package database.cc.lib;

import database.cc.v11_plus.DynamicLanguageText;
import database.cc.v11_plus.DynamicLanguageTextTable;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.LanguageTextTable;
import database.configurator.ConfigToolSetting;
import database.lib.ConfigVersion;
import database.lib.Database;
import database.lib.DatabaseEntry;
import database.lib.Table;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import main_gui.ConfigToolGUI;
import main_gui.Nullable;

public abstract class CCDatabase extends Database {

    /**
     * Resolved against the working directory, since the path is relative, and read once by the
     * static initializer below.
     */
    public static final File LANGUAGE_FILE = new File("LanguageCollection.db");
    
    /*
     * Immutable clone table.
     */
    
    public Map<AbstractMap.Entry<CCTable<?>, ConfigVersion>, CCTable<?>> immutableTableClones = new HashMap<>();
    
    /**
     * Returns the cached clone for this table and version, building and locking it on first
     * request. A failed build throws out of computeIfAbsent and stores nothing, so a later call
     * tries again. Only the table is null-checked; the version is passed on unchecked.
     */
    public CCTable<?> getImmutableTableClone(CCTable<?> table, ConfigVersion version) {
        
        if (table == null)
            throw new NullPointerException("table must not be null.");
        
        return immutableTableClones.computeIfAbsent(new AbstractMap.SimpleEntry<>(table, version), key -> {
        
            if (table.validForVersion(version)) {
                CCTable<?> t = table.forVersion(version);
                if (t == null) throw new UnsupportedOperationException("The table \""+table.getClass().getSimpleName()+"\" is not available for version "+version);
                // Marks the clone immutable before it is cached, so every caller that shares it
                // gets a read-only view.
                t.setImmutable(true);
                return t;
            }
            throw new IllegalArgumentException("The table \""+table.getClass().getSimpleName()+"\" is not valid for ConfigVersion "+version);
            
        });
    }
    
    /**
     * Drops every cached clone built from this exact table object, whatever its version. The entry
     * argument is not used.
     */
    public <EntryT extends DatabaseEntry> void onUpdate(Table<EntryT> table, @Nullable DatabaseEntry entry) {
        // Remove table clones when the actual table itself has been changed.
        LinkedList<AbstractMap.Entry<CCTable<?>, ConfigVersion>> removeList = new LinkedList<>();
        immutableTableClones.forEach((key, value) -> {
            // Reference comparison: a different table object that is equal to this one leaves its
            // clones in place.
            if (key.getKey() == table) removeList.add(key);
        });
        for (AbstractMap.Entry<CCTable<?>, ConfigVersion> e : removeList) {
            immutableTableClones.remove(e);
        }
    }
    
    /**
     * Static, so all database instances share one collection. The directory constructor adds to it
     * directly.
     */
    public static DynamicLanguageTextTable _languages;
    static {
        // If the language file cannot be read, the process ends with exit status 1 here, before
        // any instance can be built.
        try {
            String str = new String(Files.readAllBytes(LANGUAGE_FILE.toPath()), StandardCharsets.UTF_8);
            _languages = new DynamicLanguageTextTable(str, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("Language file for dynamic language table not found.");
            System.exit(1);
        }
    }
    
    /**
     * Holds the same object as _languages, so entries added through either name appear in both.
     */
    public DynamicLanguageTextTable languageCollection = _languages;
    
    public CCDatabase(){
        super();
        // Mirrors each new LanguageText entry into the shared collection as a dynamic text with
        // the same ID. Entries of other types are ignored.
        addListener(new EntryAddedListener() {
            @Override
            public void fire(Table<? extends DatabaseEntry> table, DatabaseEntry entry) {
                if (table.getEntryType() == LanguageText.class) {
                    LanguageText lt = (LanguageText) entry;
                    // Example: a type layout of length 5 gives numLangs 4, so the text at index 3
                    // is set empty further down.
                    int numLangs = languageCollection.getTypeLayout().length - 1;
                    DynamicLanguageText dynamicLT = new DynamicLanguageText(entry.getID());
                    dynamicLT.setText(DynamicLanguageTextTable.ENGLISH_LANGUAGE_ID, lt.english);
                    // Reads the custom A and B language IDs from the first entry of the version 11
                    // tool settings in the GUI's global database. That database must already exist
                    // whenever a LanguageText entry is added.
                    ConfigToolSetting ctSetting = (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
                    dynamicLT.setText(ctSetting.getCustomALanguageID(), lt.customA);
                    dynamicLT.setText(ctSetting.getCustomBLanguageID(), lt.customB);
                    dynamicLT.setText(numLangs-1, "");  //Comment attribute
                    System.out.println("An entry was added to dynamic language table: "+dynamicLT.toString());
                    languageCollection.addEntry(dynamicLT);
                }
            }
        });
        // Looks up the dynamic text with the removed entry's ID and deletes it, keeping the two
        // collections matched by ID.
        addListener(new EntryRemovedListener() {      
            @Override
                public void fire(Table<? extends DatabaseEntry> table, DatabaseEntry entry) {
                    if (table.getEntryType() == LanguageText.class) {
                        languageCollection.removeEntry(languageCollection.byID(entry.getID()));
                        System.out.println("An entry was removed from dynamic language table.");
                    }
            }
        });
        // Any entry added to any table drops that table's cached immutable clones, so the next
        // getImmutableTableClone call rebuilds them from current data.
        addListener(new EntryAddedListener() {
            @Override
            public void fire(Table<? extends DatabaseEntry> table, DatabaseEntry entry) {
                LinkedList<AbstractMap.Entry<CCTable<?>, ConfigVersion>> remove = new LinkedList<>();
                immutableTableClones.forEach((e, t) -> {
                    if (e.getKey() == table) remove.add(e);
                });
                for (AbstractMap.Entry<CCTable<?>, ConfigVersion> r : remove)
                    immutableTableClones.remove(r);
            }
        });
        // Same invalidation as above, for removed entries.
        addListener(new EntryRemovedListener() {
            @Override
            public void fire(Table<? extends DatabaseEntry> table, DatabaseEntry entry) {
                LinkedList<AbstractMap.Entry<CCTable<?>, ConfigVersion>> remove = new LinkedList<>();
                immutableTableClones.forEach((e, t) -> {
                    if (e.getKey() == table) remove.add(e);
                });
                for (AbstractMap.Entry<CCTable<?>, ConfigVersion> r : remove)
                    immutableTableClones.remove(r);
            }
        });
    }
    
    /**
     * Registers the same four listeners as the no-argument constructor, then seeds the shared
     * collection from the directory's language file.
     */
    public CCDatabase(File directory){
        super(directory);
        addListener(new EntryAddedListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void fire(Table<? extends DatabaseEntry> table, DatabaseEntry entry) {
                if (table.getEntryType() == LanguageText.class) {
                    LanguageText lt = (LanguageText) entry;
                    int numLangs = languageCollection.getTypeLayout().length - 1;
                    DynamicLanguageText dynamicLT = new DynamicLanguageText(entry.getID());
                    dynamicLT.setText(DynamicLanguageTextTable.ENGLISH_LANGUAGE_ID, lt.english);
                    ConfigToolSetting ctSetting = (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
                    dynamicLT.setText(ctSetting.getCustomALanguageID(), lt.customA);
                    dynamicLT.setText(ctSetting.getCustomBLanguageID(), lt.customB);
                    dynamicLT.setText(numLangs-1, "");  //Comment attribute
                    System.out.println("An entry was added to dynamic language table: "+dynamicLT.toString());
                    languageCollection.addEntry(dynamicLT);
                }
            }
        });
        addListener(new EntryRemovedListener() {      
            @Override
                public void fire(Table<? extends DatabaseEntry> table, DatabaseEntry entry) {
                    if (table.getEntryType() == LanguageText.class) {
                        languageCollection.removeEntry(languageCollection.byID(entry.getID()));
                        System.out.println("An entry was removed from dynamic language table.");
                    }
            }
        });
        addListener(new EntryAddedListener() {
            @Override
            public void fire(Table<? extends DatabaseEntry> table, DatabaseEntry entry) {
                LinkedList<AbstractMap.Entry<CCTable<?>, ConfigVersion>> remove = new LinkedList<>();
                immutableTableClones.forEach((e, t) -> {
                    if (e.getKey() == table) remove.add(e);
                });
                for (AbstractMap.Entry<CCTable<?>, ConfigVersion> r : remove)
                    immutableTableClones.remove(r);
            }
        });
        addListener(new EntryRemovedListener() {
            @Override
            public void fire(Table<? extends DatabaseEntry> table, DatabaseEntry entry) {
                LinkedList<AbstractMap.Entry<CCTable<?>, ConfigVersion>> remove = new LinkedList<>();
                immutableTableClones.forEach((e, t) -> {
                    if (e.getKey() == table) remove.add(e);
                });
                for (AbstractMap.Entry<CCTable<?>, ConfigVersion> r : remove)
                    immutableTableClones.remove(r);
            }
        }); 
        try {
            boolean textAdded = false;
            // A missing or unreadable file is caught below: a message is printed and startup
            // continues without it.
            LanguageTextTable languageTextTable = LanguageTextTable.fromFile(new File(directory+"/X_Languages.txt"));
            for (LanguageText lt : languageTextTable) {
                // Only IDs not yet in the shared collection are added, so loading the same file
                // again adds nothing.
                if (_languages.findOrNull(dlt -> dlt.id == lt.id) == null) {
                    DynamicLanguageText dlt = new DynamicLanguageText(lt.id);
                    dlt.setText(DynamicLanguageTextTable.ENGLISH_LANGUAGE_ID, lt.english);
                    // Pads the new text with empty strings, one per attribute except two. Example:
                    // 6 attributes give 4 empty texts after the English one.
                    for (int i = 0; i < _languages.getNumAttributes() - 2; i++)  
                        dlt.addText("");
                    _languages.addEntry(dlt);
                    textAdded = true;
                }
            }
            // The collection is written back to the working directory only when at least one text
            // was added.
            if (textAdded) {
                _languages.save(new File("."));
                System.out.println("New texts have been added to LanguageCollection.db");
            }   
        } catch (IOException ioe) {
            ioe.printStackTrace(System.out);
            System.out.println("Configurator starts without X_Languages.txt");
        }
    }
    
    public abstract void initLanguageTable(DynamicLanguageTextTable table, int numLanguages, int id);
    
    public abstract CCTable<?> getGeneralSettingsTable(ConfigVersion version);
    
    public abstract CCTable<?> getModuleProductGroupSetTable(ConfigVersion version);
    
    public abstract CCTable<?> getProductGroupTable(ConfigVersion version);
    
    public abstract CCTable<?> getPictureTable(ConfigVersion version);
    
    public abstract CCTable<?> getLanguageTextTable(ConfigVersion version);

    public abstract CCTable<?> getProductTable(ConfigVersion version);

    public abstract CCTable<?> getModuleProductGroupTable(ConfigVersion version);

    public abstract CCTable<?> getProductGroupSetTable(ConfigVersion version);

    public abstract CCTable<?> getMilkSettingsTable(ConfigVersion version);

    public abstract CCTable<?> getMilkPhaseTable(ConfigVersion version);

    public abstract CCTable<?> getCoffeeSettingTable(ConfigVersion version);

    public abstract CCTable<?> getWaterSettingTable(ConfigVersion version);
    
    public abstract CCTable<?> getAlarmTable(ConfigVersion version);

    public abstract CCTable<?> getPictureGroupTypeTable(ConfigVersion version);
    
    public abstract CCTable<?> getPriceCategoryTable(ConfigVersion version);
    
    public abstract CCTable<?> getDrinkBinTable(ConfigVersion version);
    
    public abstract CCTable<?> getGrinderTable(ConfigVersion version);
    
    public abstract DatabaseEntry getGeneralSettings(ConfigVersion version);
    
    public abstract CCTable<?> getConfigToolSettings(ConfigVersion version);
    
    public abstract GeneralSettings.Language getSelectedLanguage();
}

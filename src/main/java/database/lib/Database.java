package database.lib;

import database.lib.listener.DatabaseListener;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main_gui.Nullable;

/**
 * OberklasSe, die allen Datenbanktypen zu Grunde liegt. Eine Datenbank besteht aus mehreren Tabellen unterschiedlichen Tpys, die vom Index aus erreichbar sind.
 */
public abstract class Database implements ConfigVersion {
	
	
	private Map<Object, Table<? extends DatabaseEntry>> tables;
	protected List<DatabaseListener> listeners;
	
	protected File importDirectory;
	
	protected File getTableFile(String filename) {
		return new File(importDirectory.getPath() + "/" + filename);
	}
	
	public Database() {
		tables = new HashMap<Object, Table<? extends DatabaseEntry>>();
		listeners = new LinkedList<>();
	}
	
	public Database(File directory) {
		this();
		this.importDirectory = directory;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <EntryT extends DatabaseEntry> void onEntryAdded(Table<EntryT> table, DatabaseEntry entry) {
		this.listeners.forEach(l -> {
			if(l instanceof EntryAddedListener) {
				((EntryAddedListener)l).fire(table, entry);
			}
		});
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <EntryT extends DatabaseEntry> void onEntryRemoved(Table<EntryT> table, DatabaseEntry entry) {
		this.listeners.forEach(l -> {
			if(l instanceof EntryRemovedListener) {
				((EntryRemovedListener)l).fire(table, entry);
			}
		});
	}

	/**
	 * Prüft die Datenbank auf korrekte Struktur. Dies betrifft die innere Struktur der Datenbankeinträge und den Verweis zueinander.
	 * 
	 * @return true, wenn die Struktur der Datenbank in Ordnung ist, false wenn nicht.
	 */
	public boolean checkIntegrity() {
		boolean failed = false;
		for (Table<? extends DatabaseEntry> t : tables.values()) {
			if (!t.checkIntegrity(this)) {
				System.err.println("Integrity check failed at table " + t.getClass().getSimpleName());
				failed = true;
			}
		}
		return !failed;
	}

	/**
	 * Speichert alle Tabellen im angegebenen Verzeichnis, sofern dieses existiert. Eventuell bereits vorhandene Tabellendateien werden überschrieben.
	 * Schlägt das Schreiben fehl, so wird false zurückgegeben.
	 * 
	 * @param directory Das Verzeichnis, in welches die Tabellen gespeichert werden.
	 * @return true, wenn die Operation erfolgreich war, false wenn nicht.
	 */
	public boolean save(File directory) {
		if (!directory.isDirectory()) {
			return false;
		}
		try {
			for (Table<? extends DatabaseEntry> t : tables.values()) {
				t.save(directory);
			}
			return true;
		} catch (IOException ioe) {
			System.err.println("Writing database failed in line " + ioe.getStackTrace()[0].getLineNumber());
			return false;
		}
	}
	
	public boolean export(File directory) {
		if(!directory.isDirectory()) {
			return false;
		}
		
		try {
			for(Table<? extends DatabaseEntry> t: tables.values())
				t.export(directory);
			return true;
		} catch(IOException ioe) {
			System.err.println("Writing database failed in line " + ioe.getStackTrace()[0].getLineNumber());
			return false;
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T extends DatabaseEntry> void removeEntry(Object key, int id) {
		Table<T> table = (Table<T>) tables.get(key);
		table.removeEntry(table.find(entry -> entry.getID() == id));
	}
	
	public void addTable(Object key, Table<? extends DatabaseEntry> table) {
		this.tables.put(key, table);
	}
	
	public Table<? extends DatabaseEntry> getTable(Object key) {
		return this.tables.get(key);
	}
	
	public void clearTable(Object key) {
		this.tables.get(key).clear();
	}
	
	@SuppressWarnings("unchecked")
	public <T extends DatabaseEntry> void setEntry(Object tableKey, T entry) {
		Table<T> table = (Table<T>)tables.get(tableKey);
		table.removeEntry(table.find(e -> e.getID() == entry.getID()));
		table.addEntry(entry.configVersion().matches(table.configVersion()) ? entry : (T)entry.forVersion(table.configVersion()));
	}
	
	@SuppressWarnings("unchecked")
	public <T extends DatabaseEntry> T addEntry(Object key, T entry) {
		
		Table<T> table = (Table<T>)getTable(key);
		if(table == null)
			throw new NullPointerException("table with key \"" + key + "\" does not exist.");
		
		T e = entry.configVersion().matches(table.configVersion()) ? (T)entry.cloneEntry() : (T)entry.forVersion(table.configVersion());
		
		table.addEntry(e);
		return e;
	}
	
	public abstract Database cloneDatabase();
	
	public void addListener(DatabaseListener listener) { listeners.add(listener); }
	
	public @Nullable File getImportDirectory() {
		return importDirectory;
	}
	
}

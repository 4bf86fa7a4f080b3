package database.lib;

import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;
import database.lib.listener.TableChangedListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * A base abstract representation of a data table from the database.
 * 
 * Every table has a "filename".
 * This is used for representing the table in the database
 * and to load its contents from the source file
 * (for example: data/belegungen.csv).
 * 
 *
 * @param <EntryT> The DatabaseEntry type that this table stores
 */
public abstract class Table<EntryT extends DatabaseEntry> implements Iterable<EntryT>, ConfigVersion {

	/**
	 * Stores whether setImmutable() was called.
	 */
	protected boolean isImmutable = false;
	
	protected List<EntryT> entries;

	protected EntryAddedListener  onEntryAdded;
	protected EntryRemovedListener onEntryRemoved;
	protected TableChangedListener  onUpdate;

	protected String filename;

	/**
	 * This constructor is for the regular way of using a table.
	 * 
	 * @param filename The filename of the table file
	 * @param data The String containing the pure data to be read by the scanner, 
	 *		starting with the table's meta lines. 
	 * @param onEntryAdded A listener that will be triggered whenever an entry is added.
	 * 		The listener therefore has to take two parameters: 
	 * 		1) The Table in which the insertion is made
	 * 		2) The new EntryT object that was inserted.
	 * @param onEntryRemoved The listener that is triggered when entries are removed
	 * @param onUpdate The listener that is triggered when the table changes
	 */
	public Table(String filename, String data, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved, TableChangedListener onUpdate) {
		
		if(filename != null) {
			this.filename = filename;
		}

		this.onEntryAdded = onEntryAdded;
		this.onEntryRemoved = onEntryRemoved;
		this.onUpdate = onUpdate;
		
		entries = new LinkedList<>();

		// The scan runs inside this constructor, before any subclass field initializers. A
		// subclass's getTypeLayout(), getNumMetaLines() and addEntry(Object[]) therefore must not
		// depend on its own fields. The list and listeners are set above so they exist when rows
		// are handed to addEntry(Object[]).
		if(data != null)
			TableScanner.scan(this, data);
	}

	/**
	 * This constructor is for the regular way of using a table.
	 * 
	 * @param filename The filename of the table file
	 * @param onEntryAdded A listener that will be triggered whenever an entry is added.
	 * 		The listener therefore has to take two parameters: 
	 * 		1) The Table in which the insertion is made
	 * 		2) The new EntryT object that was inserted.
	 * @param onEntryRemoved The listener that is triggered when entries are removed
	 * @param onUpdate The listener that is triggered when the table changes
	 */
	public Table(String filename, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved, TableChangedListener onUpdate) {
		this(filename, null, onEntryAdded, onEntryRemoved, onUpdate);
	}

	/**
	 * This constructor is for the regular way of using a table.
	 *
	 * @param filename The filename of the table file
	 * @param data The String containing the pure data to be read by the scanner, 
	 *		starting with the table's meta lines. 
	 * @param onEntryAdded The listener that is triggered when entries are added
	 * @param onEntryRemoved The listener that is triggered when entries are removed
	 */
	public Table(String filename, String data, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		this(filename, data, onEntryAdded, onEntryRemoved, null);
	}

	/**
	 * This constructor is for the regular way of using a table.
	 * 
	 * @param filename The filename of the table file
	 * @param onEntryAdded The listener that is triggered when entries are added
	 * @param onEntryRemoved The listener that is triggered when entries are removed
	 */
	public Table(String filename, EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		this(filename, null, onEntryAdded, onEntryRemoved);
	}

	/**
	 * This constructor is intended for internal use only.
	 * cloneTable() falls back to it if no (String, EntryAddedListener, EntryRemovedListener) constructor exists.
	 */
	protected Table() {
		// Creates an empty table with no filename and no listeners; nothing is scanned.
		this(null, null, null, null, null);
	}
	
	public EntryAddedListener getEntryAddedListener() {
		return onEntryAdded;
	}
	
	public EntryRemovedListener getEntryRemovedListener() {
		return onEntryRemoved;
	}

	/**
	 * Removes all entries of this table, firing the removal listener for each.
	 * 
	 * @throws UnsupportedOperationException If this table setImmutable(true) was called on. 
	 * @throws IllegalStateException If the entries could not all be removed.
	 */
	public void clear() {
		if (isImmutable) {
			throw new UnsupportedOperationException("This table is set immutable.");
		}
		// The loop runs at most size+1 times. With 3 entries, three passes each remove one and the
		// fourth finds the list empty and returns. If a removal leaves the list unchanged, the
		// passes run out and the exception below is thrown.
		int maxIterations = entries.size();
		do {
			if (entries.size() <= 0) {
				return;
			}
			removeEntry(entries.get(0));
		} while (--maxIterations >= 0);
		throw new IllegalStateException("Table was not cleared.");
	}

	/**
	 * @return The current number of elements in this table.
	 */
	public int count() {
		return entries.size();
	}

	
	/**
	 * Finds a single entry in this table by a specified identifier.
	 * 
	 * @param id The element's id to look for.
	 * @return The first element with the given identifier.
	 * @throws NoSuchElementException If the element is not found.
	 */
	public EntryT byID(int id) {

		try {
			// On no match, get(0) on the empty list throws IndexOutOfBoundsException, which
			// becomes NoSuchElementException.
			return filter(obj -> obj.getID() == id).get(0);
		}
		catch(IndexOutOfBoundsException e) {
			throw new NoSuchElementException("Element with id '" + id + "' not found.");
		}
	}

	public EntryT byIDOrNull(int id) {
		List<EntryT> filtered = filter(obj -> obj.getID() == id);
		// This is checked only when assertions are enabled; otherwise a duplicate ID yields the
		// first match.
		assert(filtered.size() == 0 || filtered.size() == 1);
		return filtered.size() == 0 ? null : filtered.get(0);
	}

	/**
	 * Finds a single entry of this table at a given index.
	 * 
	 * @param index The index to want to query the entry from. 
	 * @return A clone of the entry at the given index.
	 */
	public EntryT getEntry(int index) {
		if(index < 0 || index >= entries.size())
			throw new IndexOutOfBoundsException("The index " + index +" does not exist for table length " + entries.size() + ".");
		// A clone is returned, so changing it leaves the stored entry untouched. By contrast,
		// find, filter and the iterator hand out the stored objects.
		return (EntryT) entries.get(index).cloneEntry();
	}
	
	/**
	 * Applies a filter-function on the data of this table.
	 * 
	 * @param predicate Returns true if the entry pattern is to be 
	 * 		found in the filtered data and false otherwise. 
	 * @return The first entry matching the given predicate. null if not found.
	 */
	public EntryT findOrNull(Function<EntryT,Boolean> predicate) {

		for(EntryT entry : entries) {
			// A predicate returning null fails here with NullPointerException when the Boolean is
			// unboxed.
			if(predicate.apply(entry)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Same as findOrNull, but throws a NoSuchElementException if the element is not found.
	 * @param predicate The predicate to apply.
	 * @return The found element.
	 */
	public EntryT find(Function<EntryT,Boolean> predicate) {
		EntryT result = findOrNull(predicate);
		if(result == null) 
			throw new NoSuchElementException("No Element found by given predicate.");
		return result;
	}
	
	/**
	 * Applies a filter-function on the data of this table.
	 * 
	 * @param predicate Returns true if the entry pattern is to be 
	 * 		found in the filtered data and false otherwise. 
	 * @return: A list of all entries of this table matching the given predicate.
	 */
	public List<EntryT> filter(Function<EntryT,Boolean> predicate) {
		LinkedList<EntryT> result = new LinkedList<>();
		for(EntryT entry : entries) {
			if(predicate.apply(entry).booleanValue()) {
				result.add(entry);
			}
		}
		return result;
	}


	/**
	 * 
	 * @param bw The stream to save the data of this table to.
	 * @throws IOException
	 */
	public void save(BufferedWriter bw) throws IOException {

		bw.write(getCsvHeadline() + "\n");
		for (DatabaseEntry d : entries)
			bw.write(d.asCsv() + '\n');
		// This closes the caller's writer, so nothing more can be written to it. In save(File) the
		// try-with-resources closes it again, which BufferedWriter ignores.
		bw.close();

	}

	public void save(File p) throws IOException {
		// The file is the given directory path joined with this table's filename. An existing file
		// there is overwritten.
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(p.getPath() + "/" + getFilename()), StandardCharsets.UTF_8))) {
			save(bw);
		}
	}

	/**
	 * @param p The path where to save the table CSV file. 
	 * @throws IOException
	 */
	public void export(File p) throws IOException {
		save(p);
	}

	/**
	 * @param bw The stream to save the data of this table to.
	 * @throws IOException
	 */
	public void export(BufferedWriter bw) throws IOException {
		save(bw);
	}
	
	/**
	 * Sets this table immutable or mutable.
	 */
	public void setImmutable(boolean immutable) {
		isImmutable = immutable;
	}
	
	/**
	 * Goes through the IDs of all entries
	 * and outputs the lowest ID that is not used
	 * currently.
	 * 
	 * @return The lowest free ID in this table. 
	 */
	public int getFreeID() {
		
		return getFreeID(0);
		
	}
	
	/**
	 * Goes through the IDs of all entries
	 * and outputs the (skipN+1)-th free ID, counted from 1 upwards.
	 * 
	 * @param skipN Calculates the (skipN+1)-th free ID in this table.
	 * @return The (skipN+1)-th free ID.
	 */
	public int getFreeID(int skipN) {
		
		// IDs are counted from 1, so 0 is never handed out, and Integer.MAX_VALUE is never
		// reached. With IDs {1, 2, 4} in use, skipN 0 gives 3 and skipN 1 gives 5. A negative
		// skipN acts like 0.
		for(int i=1; i<Integer.MAX_VALUE; i++) 
		{
			boolean IDfree = true;
			for(DatabaseEntry s : entries) 
			{
				if(i == s.getID()) 
				{
					IDfree = false;
					break;
				}
			}
			
			if(IDfree) 
			{
				if(skipN <= 0)
					return i;
				else
					skipN--;
			}
		}
		
		throw new IllegalStateException("Out of IDs for this table.");
	}
	
	
	
	/**
	 * @param entry The entry to be added.
	 * @throws UnsupportedOperationException If this table setImmutable(true) was called on. 
	 * @throws NullPointerException If the entry is null passed for insertion.
	 */
	public void addEntry(int index, EntryT entry) {

		if (entry == null) {
			throw new NullPointerException("The entry to add must not be null.");
		}
		if (isImmutable) {
			throw new UnsupportedOperationException("This table is set immutable.");
		}
		
		// Start checking if we can add this entry
		// Check if adding an object of the same type (while we already have one at index 0)
		if(count() > 0) {
			
			// Only the exact runtime class of the first entry is accepted, so a subclass of it is
			// rejected. An empty table accepts an entry of any class.
			if(entry.getClass() != entries.get(0).getClass()) {
				throw new IllegalArgumentException("This table stores entries of type \"" + entries.get(0).getClass().getSimpleName() + "\", not \"" + entry.getClass().getSimpleName() + "\"");
			}
			
		}
		
		// An index outside 0..count() makes the list throw IndexOutOfBoundsException here, before
		// the listener fires. The listener runs after insertion and sees the entry already in the
		// table.
		entries.add(index, entry);
		
		if (onEntryAdded != null) {
			onEntryAdded.fire(this, entry);
		}
		
	}


	/**
	 * @param entry The entry to be added.
	 * @throws UnsupportedOperationException If this table setImmutable(true) was called on. 
	 * @throws NullPointerException If the entry is null passed for insertion.
	 */
	public void addEntry(EntryT entry) {
		addEntry(entries.size(), entry);
	}

	/**
	 * @param entry The entry to be removed.
	 * @return The return value of the list-entry removal. (true if the listentry has been removed, otherwise false)
	 * @throws UnsupportedOperationException If this table setImmutable(true) was called on. 
	 */
	public boolean removeEntry(EntryT entry) {
		
		if(isImmutable)
			throw new UnsupportedOperationException("This table is set immutable.");
		
		// Removal matches with equals, and the listener fires only when an element was actually
		// removed.
		boolean result = entries.remove(entry);
		
		if(result && onEntryRemoved != null) 
			onEntryRemoved.fire(this, entry);
		
		return result;
	}

	/**
	 * @param entryAt The entry index to be removed.
	 * @return The return value of the list-entry removal. (true if the listentry has been removed, otherwise false)
	 * @throws IndexOutOfBounds If the given index is not part of this table.
	 * @throws UnsupportedOperationException If this table setImmutable(true) was called on. 
	 */
	public boolean removeEntry(int entryAt) {
		// The index is resolved first, so an out-of-range index throws IndexOutOfBoundsException
		// even on an immutable table.
		return removeEntry(entries.get(entryAt));
	}

	/**
	 * @return An iterator for the content of this table.
	 */
	@Override
	public Iterator<EntryT> iterator() {
		// Removing through this iterator goes straight to the list, without the immutability check
		// or the removal listener.
		return entries.iterator();
	}

	/**
	 * @return The number of attributes listed in this table.
	 */
	public int getNumAttributes() {
		return getTypeLayout().length;
	}

	/**
	 * Checks the validity of the contained entries in this table and prints the number of the
	 * inconsistent attribute of every failing entry to the error stream.
	 * 
	 * @param db The database on which to perform the check.
	 * @return True if no error was found in any of the entries of this table.
	 */
	public boolean checkIntegrity(Database db) {

		if(filename == null) {
			throw new IllegalStateException("Must provide a filename.");
		}

		boolean failed = false;
		for(EntryT e : entries) {
			
			final int integrityResult = e.checkIntegrity(db);
			// Zero means the entry passed, and any other value is printed as the failing attribute
			// number. The loop goes on so that every failing entry is reported.
			if(integrityResult != 0) {
				String writeOut = "Integrity check failed at ";
				if(hasID()) {
					writeOut += "entry " + e.getID() + ", ";
				}
				writeOut += "attribute " + integrityResult + ".";
				System.err.println(writeOut);
				
				// Multiple errors are displayable at once.
				failed = true;
			}
		}
		return !failed;
	}

	protected String getFilename() {
		return filename;
	}

	/**
	 * Creates a clone of this table that's complete independent of the data of the original.
	 * The table's filename, immutability and the listeners for added and removed entries are copied over to its clone.
	 * @return A deep clone of this table.
	 */
	public Table<EntryT> cloneTable() {
		
		try {
			Table<EntryT> result;
			try {
				// The three-argument constructor gets nulls, so no data is scanned and no
				// listeners exist while it runs, and the fields below are overwritten afterwards.
				// It is not made accessible, so an inaccessible one ends in the
				// UnsupportedOperationException below.
				result = getClass().getDeclaredConstructor(String.class, EntryAddedListener.class, EntryRemovedListener.class).newInstance(null, null, null);
			}catch (NoSuchMethodException e) {
				// Fall back to the no-argument constructor, which may be non-public.
				Constructor<?> c = getClass().getDeclaredConstructor();
				c.setAccessible(true);
				result = (Table<EntryT>) c.newInstance();
			}
			
			// Entries are copied with cloneEntry and put straight into the list, so no listener
			// fires and immutability does not block the copy. The update listener is not copied.
			result.entries = new LinkedList<>();
			for(EntryT e : entries) {
				result.entries.add((EntryT) e.cloneEntry());
			}
			result.filename = filename;
			result.isImmutable = isImmutable;
			result.onEntryAdded = onEntryAdded;
			result.onEntryRemoved = onEntryRemoved;
			return result;
		}catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			throw new UnsupportedOperationException("This table doesn't support cloning.", e);
		}

	}
	

	/**
	 * Checks the validity of this table for a database of a given config version.
	 * 
	 * @param version The supposed table version.
	 * @return True if this table is valid for a config file of the given version.
	 */
	public abstract boolean validForVersion(ConfigVersion version);

	/**
	 * Returns the number of meta data lines that the data section of this table starts with.
	 * 
	 * May have to be overwritten if there is a version that has an additional line than the previous version. 
	 * 
	 * @return The number of meta data lines, that is 1 by default.
	 */
	protected int getNumMetaLines() {
		// TableScanner skips this many lines before reading entries.
		return 1;
	}
	
	/**
	 * The ordered first line expected for this table in the CSV file.
	 * 
	 * @return A string representation of all attribute names, seperated by ; chars.
	 */
	protected abstract String getCsvHeadline();
	
	/**
	 * The attribute types of this table for reading it back in from a CSV file.
	 * 
	 * @return An ordered array of this table entries' attribute types.
	 */
	protected abstract Class<?>[] getTypeLayout();

	/**
	 * Implements code that instantiates an {@link EntryT} with the given constructor parameters and adds it to this table.
	 * @param constructorArgs The construction parameters of this method's corresponding entry class.
	 */
	protected abstract void addEntry(Object[] constructorArgs);

	/**
	 * @return The concrete type of this table's entries.
	 */
	public abstract Class<EntryT> getEntryType();
	
	/**
	 * @return True if this table contains entries with an ID attribute.
	 */
	protected boolean hasID() {
		return true;
	}
}

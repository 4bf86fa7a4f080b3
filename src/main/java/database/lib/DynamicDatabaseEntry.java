/*
 * Database entry that also reports how many attributes it has.
 */
package database.lib;

public interface DynamicDatabaseEntry extends DatabaseEntry {
    public int getAttributeCount();
}

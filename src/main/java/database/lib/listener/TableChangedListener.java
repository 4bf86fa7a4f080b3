/*
 * Declares one callback, fire, which receives a table and a single DatabaseEntry.
 */
package database.lib.listener;

import database.lib.DatabaseEntry;
import database.lib.Table;

public interface TableChangedListener extends DatabaseListener {

    void fire(Table<? extends DatabaseEntry> table, DatabaseEntry added);
}

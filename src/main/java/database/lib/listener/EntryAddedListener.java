/*
 * Declares no methods of its own, so implementers supply only the inherited fire(table, entry)
 * callback.
 */
package database.lib.listener;

public interface EntryAddedListener extends TableChangedListener {
}

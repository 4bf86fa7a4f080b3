/*
 * Adds nothing to TableChangedListener, so an implementation only has to define fire(table,
 * entry).
 */
package database.lib.listener;

public interface EntryRemovedListener extends TableChangedListener {
}

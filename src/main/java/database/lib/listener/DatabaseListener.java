/*
 * Empty interface with no methods; the other listener interfaces extend it, directly or through
 * TableChangedListener.
 */
package database.lib.listener;

public interface DatabaseListener {
}

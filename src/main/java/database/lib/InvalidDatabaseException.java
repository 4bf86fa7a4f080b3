/*
 * Unchecked exception for a database; it always takes a message text.
 */
package database.lib;

public class InvalidDatabaseException extends RuntimeException {

	public InvalidDatabaseException(String text) {
		super(text);
	}
	
}

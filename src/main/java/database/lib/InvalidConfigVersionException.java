/*
 * Unchecked exception for a config version, created with or without a message.
 */
package database.lib;

public class InvalidConfigVersionException extends RuntimeException {

	public InvalidConfigVersionException(String message) {
		super(message);
	}
	
	public InvalidConfigVersionException() {
		super();
	}
	
}

/*
 * Contract for a phase entry: its own ID and its type number.
 */
package database.cc.v11_plus;

public interface Phase {
	
	public int getID();
	
	public int getType();
	
}

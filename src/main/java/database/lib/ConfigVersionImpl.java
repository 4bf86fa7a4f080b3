/*
 * Stores a fixed major, minor and micro number and prints them dotted, so new ConfigVersionImpl(2,
 * 0, 13) prints as "2.0.13".
 */
package database.lib;

/**
 * A plain config version given by its three numbers.
 */
public class ConfigVersionImpl implements ConfigVersion {
	
	/**
	 * Set once in the constructor and never checked, so negative numbers are kept as given.
	 */
	private final int major, minor, micro;
	
	public ConfigVersionImpl(int major, int minor, int micro) {
		this.major = major;
		this.minor = minor;
		this.micro = micro;
	}
	
	@Override
	public int majorVersion() {
		return major;
	}
	
	@Override
	public int minorVersion() {
		return minor;
	}
	
	@Override
	public int microVersion() {
		return micro;
	}
	
	@Override
	public String toString() {
		return major + "." + minor + "." + micro;
	}
	
}

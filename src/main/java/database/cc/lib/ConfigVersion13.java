/*
 * Implementing classes inherit version 0.0.13 through default overrides of the ConfigVersion
 * major, minor and micro methods.
 */
package database.cc.lib;

import database.lib.ConfigVersion;

public interface ConfigVersion13 extends ConfigVersion {
	
	@Override
	default public int majorVersion() {
		return 0;
	}
	
	@Override
	default public int minorVersion() {
		return 0;
	}
	
	@Override
	default public int microVersion() {
		return 13;
	}
	
}

/*
 * Maps each machine type to its database configuration version; a constant without a case throws
 * instead.
 */
package main;

import database.lib.ConfigVersion;

public enum MachineType
{
	Solo,
	
	LAF;
	
	public ConfigVersion getConfigVersion()
	{
		switch (this)
		{
		case Solo:
			return ConfigVersion.VER_13;
		case LAF:
			return ConfigVersion.VER_11;
		default:
			throw new UnsupportedOperationException ("Not implemented for machine type \"" + this + "\"");
		}
	}
}

package database.lib;

/**
 * This Interface is implemented by the database and the underlying elements to indicate the config version.
 */
public interface ConfigVersion {
	
	public static final ConfigVersion VER_11 = new ConfigVersionImpl(0,0,11);
	public static final ConfigVersion VER_13 = new ConfigVersionImpl(0,0,13);
	
	public int majorVersion();
	public int minorVersion();
	public int microVersion();
	
	default ConfigVersion configVersion() {
		if(matches(VER_11))
			return VER_11;
		else if(matches(VER_13))
			return VER_13;
		else
			return new ConfigVersionImpl(majorVersion(), minorVersion(), microVersion());
	}
	
	/**
	 * Checks if the given version matches this version or not.
	 * @param other The version compare against.
	 * @return true if both config versions are identical, false otherwise.
	 */
	default boolean matches(ConfigVersion other) {
		if(other.majorVersion() == majorVersion() && other.minorVersion() == minorVersion() && other.microVersion() == microVersion())
			return true;
		else
			return false;
	}
	
	/**
	 * Checks it this version is at most as big as the given version.
	 * @param other The given version
	 * @return true if this version is at most <code>other</code>, false otherwise.
	 */
	default boolean isAtMost(ConfigVersion other) {
		return
				other.majorVersion() != this.majorVersion() ? other.majorVersion() > this.majorVersion() : 
					other.minorVersion() != this.minorVersion() ? other.minorVersion() > this.minorVersion() : 
						other.microVersion() >= this.microVersion();
	}
	
	/**
	 * Checks if this version is at least as big as the given version.
	 * @param other The given version.
	 * @return true ig this version is at least <code>other</code>, false otherwise.
	 */
	default boolean isAtLeast(ConfigVersion other) {
		return
				other.majorVersion() != this.majorVersion() ? other.majorVersion() < this.majorVersion() : 
					other.minorVersion() != this.minorVersion() ? other.minorVersion() < this.minorVersion() : 
						other.microVersion() <= this.microVersion();
	}
	
}

/*
 * Checks ConfigVersion's comparisons and names: matches for equality, isAtLeast and isAtMost for
 * order, toString as dotted numbers, and configVersion mapping a new ConfigVersionImpl onto a
 * predefined constant.
 */
package database.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConfigVersionTest {

	@Test
	void comparesByMajorThenMinorThenMicro() {
		ConfigVersion v12 = new ConfigVersionImpl(0, 0, 12);
		ConfigVersion v100 = new ConfigVersionImpl(1, 0, 0);
		ConfigVersion v0_1_0 = new ConfigVersionImpl(0, 1, 0);

		assertTrue(v12.matches(new ConfigVersionImpl(0, 0, 12)));
		assertFalse(v12.matches(ConfigVersion.VER_11));
		// 0.0.12 lies between VER_11 and VER_13 without matching either.
		assertTrue(v12.isAtLeast(ConfigVersion.VER_11) && v12.isAtMost(ConfigVersion.VER_13));
		assertFalse(ConfigVersion.VER_11.isAtLeast(ConfigVersion.VER_13));
		assertTrue(ConfigVersion.VER_13.isAtLeast(ConfigVersion.VER_13) && ConfigVersion.VER_13.isAtMost(ConfigVersion.VER_13));
		// 0.1.0 outranks 0.0.13 although its micro 0 is below 13, because minor is compared before
		// micro.
		assertTrue(v0_1_0.isAtLeast(ConfigVersion.VER_13) && !v0_1_0.isAtMost(ConfigVersion.VER_13));
		assertTrue(v100.isAtLeast(v0_1_0) && ConfigVersion.VER_13.isAtMost(v100));
	}

	@Test
	void namesItselfAndMapsToTheKnownVersions() {
		assertEquals("0.0.11", ConfigVersion.VER_11.toString());
		// assertSame demands the very VER_13 instance, not an equal copy.
		assertSame(ConfigVersion.VER_13, new ConfigVersionImpl(0, 0, 13).configVersion());
		assertEquals("0.0.12", new ConfigVersionImpl(0, 0, 12).configVersion().toString());
	}
}

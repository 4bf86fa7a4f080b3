/*
 * Stores the granted permissions and answers checks by scanning them in order.
 */
package main_gui.permissions;

public class PermissionProfile {

	private Permission[] permissions;

	public PermissionProfile(Permission... permissions) {
		this.permissions = permissions;
	}

	public boolean isPermitted(Permission perm) {
		for (Permission p : permissions) {
			if (p.equals(perm)) return true;
		}
		// A profile built with no permissions permits nothing.
		return false;
	}
}

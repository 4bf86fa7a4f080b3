/*
 * Lists the actions whose access a PermissionProfile can check.
 */
package main_gui.permissions;

public enum Permission {

	ADD_PRODUCT_GROUPS,
	CREATE_PRODUCT_GROUPS;
}

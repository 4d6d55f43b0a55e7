/*
 * Component payload that carries a list of Permission entries under the key permissions.
 */
package app.event;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PermissionsComponent extends BaseComponent {

	/**
	 * Stored by reference with no copy; a null list is omitted by default.
	 */
	@Expose
	private List<Permission> permissions = null;

	public List<Permission> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<Permission> permissions) {
		this.permissions = permissions;
	}

	public PermissionsComponent withPermissions(List<Permission> permissions) {
		this.permissions = permissions;
		return this;
	}
}

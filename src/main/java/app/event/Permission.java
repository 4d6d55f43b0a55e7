/*
 * One permission name with its granted flag, serialized as permission_name and is_allowed and
 * collected by PermissionsComponent.
 */
package app.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Permission {

	@Expose
	@SerializedName("permission_name")
	private String permissionName;
	/**
	 * Boxed Boolean, so null can stand for an unknown state; AppSetting uses the same is_allowed
	 * key.
	 */
	@Expose
	@SerializedName("is_allowed")
	private Boolean isAllowed;

	public Boolean getIsAllowed() {
		return isAllowed;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setIsAllowed(Boolean isAllowed) {
		this.isAllowed = isAllowed;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	public Permission withIsAllowed(Boolean isAllowed) {
		this.isAllowed = isAllowed;
		return this;
	}

	public Permission withPermissionName(String permissionName) {
		this.permissionName = permissionName;
		return this;
	}
}

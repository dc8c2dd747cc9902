/*
 * A mutable holder read by PermissionManager.requestPermissions, which walks permissionInfos to
 * collect each missing permission and its description, then passes requestCode on to the system
 * request.
 */
package com.valrovan.sdk.permission;

import java.util.List;

/**
 * The permissions to ask for together, each with why it is needed, and the request code.
 */
public class PermissionRequest {
    private List<PermissionInfo> permissionInfos;
    /**
     * Defaults to 0; it is passed to Fragment.requestPermissions and comes back in the fragment's
     * result.
     */
    private int requestCode;

    public List<PermissionInfo> getPermissionInfos() {
        return permissionInfos;
    }

    public void setPermissionInfos(List<PermissionInfo> permissionInfos) {
        this.permissionInfos = permissionInfos;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public static class PermissionInfo {
        private String permission;
        private String description;

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public String getDescription() {
            return description;
        }

        /**
         * When the permission is missing and explain is set, this text is shown, one per line, in
         * the explanation dialog.
         */
        public void setDescription(String description) {
            this.description = description;
        }
    }
}

/*
 * Builds an outcome from the parallel permission and result arrays of a request, sorting each pair
 * through the module's parseResult so that denials are split into denied and permanently denied.
 */
package com.belravio.permission;

class RequestPermissionOutcome extends PermissionContract.PermissionOutcome {

    final BlinkPermissionModule module;
    final String[] permissions;
    final int[] results;

    RequestPermissionOutcome(BlinkPermissionModule module, String[] permissions, int[] results) {
        super();
        this.module = module;
        this.permissions = permissions;
        this.results = results;

        // Both arrays are read by the same index, so results must be at least as long as
        // permissions. Example: ["CAMERA"] with [0] puts CAMERA in granted.
        for (int index = 0; index < this.permissions.length; index++) {
            addResult(this.permissions[index], this.module.parseResult(this.permissions[index], this.results[index]));
        }
    }
}

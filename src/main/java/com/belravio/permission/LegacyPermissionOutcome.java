/*
 * Outcome for devices below API 23: every permission asked for goes straight into the granted
 * list, whatever its actual state.
 */
package com.belravio.permission;

class LegacyPermissionOutcome extends PermissionContract.PermissionOutcome {

    final BlinkPermissionModule module;
    final String[] permissions;

    LegacyPermissionOutcome(BlinkPermissionModule module, String[] permissions) {
        super();
        this.module = module;
        this.permissions = permissions;
        addGranted(this.permissions);
    }
}

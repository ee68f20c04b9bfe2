/*
 * Holds the shared result type for permission requests. PermissionOutcome sorts permission names
 * into granted, denied and permanently denied lists, and its subclasses fill these lists from
 * their constructors.
 */
package com.belravio.permission;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface PermissionContract {

    class PermissionOutcome {
        private List<String> granted = new ArrayList<>();
        private List<String> denied = new ArrayList<>();
        private List<String> permanentlyDenied = new ArrayList<>();

        /**
         * Adds every name as given, with no check for duplicates or for names already in another
         * list.
         */
        public void addGranted(String[] permissions) {
            granted.addAll(Arrays.asList(permissions));
        }

        /**
         * The codes match those returned by parseResult: PERMISSION_GRANTED (0), PERMISSION_DENIED
         * (-1) and -2. Any other value is dropped, so that permission ends up in no list.
         */
        public void addResult(String permission, int result) {
            switch (result) {
                case PackageManager.PERMISSION_GRANTED:
                    granted.add(permission);
                    break;
                case PackageManager.PERMISSION_DENIED:
                    denied.add(permission);
                    break;
                // -2: denied without a rationale to show
                case -2:
                    permanentlyDenied.add(permission);
                    break;
                default:
                    break;
            }
        }
    }
}

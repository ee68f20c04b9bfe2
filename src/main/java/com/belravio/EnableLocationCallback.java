package com.belravio;

import com.belravio.location.LocationSettings;

class EnableLocationCallback implements LocationSettings.SettingsCallback {

    final BelraVioModule module;

    EnableLocationCallback(BelraVioModule module) {
        this.module = module;
    }

    @Override
    public void onResult(boolean isEnabled) {
        // Settles enableLocation when no settings dialog is needed; after a dialog the activity
        // result does.
        if (module.mLocationPromise != null) {
            module.mLocationPromise.resolve(isEnabled);
            // Cleared so the promise settles only once, even if a later result arrives.
            module.mLocationPromise = null;
        }
    }
}

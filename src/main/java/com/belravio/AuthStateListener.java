package com.belravio;

import com.belravio.location.LocationSettings;

class AuthStateListener implements LocationSettings.SettingsCallback {

    final BelraVioModule module;

    AuthStateListener(BelraVioModule module) {
        this.module = module;
    }

    @Override
    public void onResult(boolean isEnabled) {
    }
}

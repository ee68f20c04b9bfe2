/*
 * Connects a CommunicationManager to the bound service: on connect it stores the service's api in
 * the owner and hands that api the owner's OTA and BLE listeners, and on disconnect it clears the
 * api.
 */
package com.belravio.communicator;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BindingConnection implements ServiceConnection {

    final CommunicationManager owner;

    BindingConnection(CommunicationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only works when the service is bound in the same process.
        CommunicationBinder binder = (CommunicationBinder) service;
        this.owner.api = binder.getApi();
        this.owner.api.setOtaListener(this.owner.otaListener);
        this.owner.api.setBleListener(this.owner.bleListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.owner.api = null;
    }
}

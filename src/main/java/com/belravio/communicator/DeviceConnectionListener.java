/*
 * Turns band state changes into service maintenance: a disconnect resets the service and then
 * refreshes it, while a connect only refreshes it.
 */
package com.belravio.communicator;

import com.belravio.Logger;
import com.belravio.communicator.core.BaseBand;

class DeviceConnectionListener
implements BaseBand.StateListener {
    final CommunicationServiceImpl service;

//----------------------------------------------------------------------------------------------------------------------

    DeviceConnectionListener(CommunicationServiceImpl service) {
        this.service = service;
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public void onStateDisconnected(String address) {
        Logger.logDebug("CommunicationService", "onDisConnected: " + address);
        // Runs for any disconnected address, and reset comes first so refresh runs on the service
        // as reset left it.
        this.service.reset();
        this.service.refresh();
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public void onStateConnected(String address) {
        Logger.logDebug("CommunicationService", "onConnected: " + address);
        this.service.refresh();
    }
}

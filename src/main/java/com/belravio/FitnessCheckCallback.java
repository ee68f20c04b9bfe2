/*
 * After a fitness check, either connects the band or reports it disconnected through the module's
 * state listener.
 */
package com.belravio;

import com.belravio.communicator.ValueListener;
import com.belravio.communicator.core.BandCommunicator;

class FitnessCheckCallback implements ValueListener<Boolean> {

    final BelraVioModule module;
    final BandCommunicator band;

    FitnessCheckCallback(BelraVioModule module, BandCommunicator band) {
        this.module = module;
        this.band = band;
    }

    @Override
    public void onValue(Boolean enabled) {
        // The branch reads module.isFitnessEnabled() at call time; the enabled argument passed to
        // onValue is not consulted.
        if (module.isFitnessEnabled()) {
            band.connect();
        } else {
            // Reports the band as disconnected, with its address.
            module.mStateListener
                    .onDisconnected(band.getAddress());
        }
    }
}

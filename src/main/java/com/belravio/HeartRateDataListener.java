/*
 * Passes each non-null heart-rate result, with the address given at construction, to
 * module.sendHrData; the success flag is not checked and null results are dropped.
 */
package com.belravio;

import com.belravio.communicator.core.ResultCallback;

class HeartRateDataListener implements ResultCallback {

    final BelraVioModule module;
    final String address;

    HeartRateDataListener(BelraVioModule module, String address) {
        this.module = module;
        this.address = address;
    }

    @Override
    public void onResult(Object result, Boolean success) {
        if (result != null) {
            module.sendHrData(address, result);
        }
    }
}

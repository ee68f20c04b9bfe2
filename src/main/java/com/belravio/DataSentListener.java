/*
 * Result callback that only logs the result and success flag under a sendSteps label; nothing is
 * reported back to JS.
 */
package com.belravio;

import com.belravio.communicator.core.ResultCallback;

class DataSentListener implements ResultCallback {

    final BelraVioModule module;

    DataSentListener(BelraVioModule module) {
        this.module = module;
    }

    @Override
    public void onResult(Object result, Boolean success) {
        Logger.logDebug("BelraVioModule", "sendSteps: " + result + " - " + success);
    }
}

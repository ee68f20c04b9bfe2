/*
 * Logs every received action, and only for ACTION_STATE_CHANGED hands the adapter state integer to
 * onBluetoothStateChanged.
 */
package com.belravio;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Forwards Bluetooth adapter state changes to the module
class BluetoothStateReceiver extends BroadcastReceiver {

    final BelraVioModule module;

    BluetoothStateReceiver(BelraVioModule module) {
        this.module = module;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.logDebug("BelraVioModule", "Action: " + action);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // -1 is passed when the extra is missing; it matches none of BluetoothAdapter's STATE_
            // constants.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            module.onBluetoothStateChanged(state);
        }
    }
}

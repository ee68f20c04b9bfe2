/*
 * Posted by GattCallback once a history upload's count checks out; it hands the filtered record
 * list to the listener on the main thread.
 */
package com.belravio.communicator.gatt;

import java.util.ArrayList;

class DeliverHistoryTask implements Runnable {
    final ArrayList list;
    final GattCallback outer;

    DeliverHistoryTask(GattCallback outer, ArrayList list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void run() {
        outer.owner.listener.onRecordsLoaded(list);
    }
}

/*
 * Turns an asynchronous result into a value a blocked thread can read. onResult stores the success
 * flag in the shared SyncResult, then counts down the latch that thread awaits.
 */
package com.belravio.contacts2;

import com.belravio.communicator.core.ResultCallback;

import java.util.concurrent.CountDownLatch;

class SedentaryLatchCallback implements ResultCallback {
    final CountDownLatch latch;
    final PrefsSyncManager.SyncResult holder;
    final PrefsSyncManager owner;

    SedentaryLatchCallback(PrefsSyncManager owner, PrefsSyncManager.SyncResult holder, CountDownLatch latch) {

        this.owner = owner;
        this.holder = holder;
        this.latch = latch;
    }

    @Override
    public void onResult(Object result, Boolean success) {

        // Written before countDown, so the waiting thread sees it once it is released.
        holder.value = success;
        latch.countDown();
    }
}

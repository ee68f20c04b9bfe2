package com.belravio.communicator.core;

/**
 * Receives an operation's outcome: obj carries any payload (may be null) and bl tells success.
 */
public interface ResultCallback {
    void onResult(Object obj, Boolean bl);
}

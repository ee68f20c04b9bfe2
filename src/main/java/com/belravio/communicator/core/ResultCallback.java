package com.belravio.communicator.core;

/**
 * Receives an operation's outcome: data carries any payload (may be null) and success tells
 * whether it worked.
 */
public interface ResultCallback {
    void onResult(Object data, Boolean success);
}

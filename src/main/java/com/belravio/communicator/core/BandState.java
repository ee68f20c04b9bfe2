/*
 * The connection-state side of a band: setting the connected flag and synchronising date and time.
 */
package com.belravio.communicator.core;

public interface BandState {

    void setConnected(boolean connected);

    void syncDateTime();
}

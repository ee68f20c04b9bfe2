/*
 * Single-method callback that receives one value of type T.
 */
package com.belravio.communicator;

public interface ValueListener<T> {

    void onValue(T val);
}

/*
 * Declares no members, so implementing it adds no methods or behavior.
 */
package com.belravio.communicator;

public interface CommunicationMarker {
}

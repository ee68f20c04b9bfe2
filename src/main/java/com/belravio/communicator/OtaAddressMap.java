/*
 * HashMap prefilled with one entry mapping "ota_address" to the given address; the service and the
 * address are also kept as fields.
 */
package com.belravio.communicator;

import java.util.HashMap;

class OtaAddressMap extends HashMap<String, Object> {
	final CommunicationServiceImpl service;
	final String address;

//----------------------------------------------------------------------------------------------------------------------

	OtaAddressMap(CommunicationServiceImpl service, String address) {
		this.service = service;
		this.address = address;
		put("ota_address", address);
	}
}

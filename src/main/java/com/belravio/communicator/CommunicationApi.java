/*
 * Contract for the band communication service as the rest of the app sees it: band lookup and
 * listing, scanner access, lifecycle calls, listener registration, and download and OTA
 * notifications. CommunicationBinder hands it out and CommunicationManager wraps it, so callers
 * reach the service only through these methods.
 */
package com.belravio.communicator;

import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.BaseBand;
import com.belravio.communicator.scan.Scanner;
import com.belravio.downloader.OtaController;

import java.util.List;

/**
 * DeviceConnectionListener calls reset and then refresh when a band disconnects, and
 * BluetoothStateReceiver calls reset alone when the adapter turns on. getDevice may return null,
 * which CommunicationManager replaces with its fallback communicator.
 */
public interface CommunicationApi {

	//	---------------------------------------------------------------------------------------------------------------------

	BandCommunicator getDevice(String address);

	//	---------------------------------------------------------------------------------------------------------------------

	Scanner getScanner();

	//	---------------------------------------------------------------------------------------------------------------------

	void reset();

	//	---------------------------------------------------------------------------------------------------------------------

	void refresh();

	//	---------------------------------------------------------------------------------------------------------------------

	void close();

	//	---------------------------------------------------------------------------------------------------------------------

	void setLocationEnabled(boolean enabled);

	//	---------------------------------------------------------------------------------------------------------------------

	void setBleListener(BaseBand.BandListener listener);

	//	---------------------------------------------------------------------------------------------------------------------

	void setOtaListener(OtaController.Callback listener);

	//	---------------------------------------------------------------------------------------------------------------------

	void onDownloadFinished(int version, String type, String address);

	//	---------------------------------------------------------------------------------------------------------------------

	void onDownloadProgress(int version, String type, String address);

	//	---------------------------------------------------------------------------------------------------------------------

	void onOtaFinished();

	//	---------------------------------------------------------------------------------------------------------------------

	void disconnectDevice(String address);

    List<BandCommunicator> getDevices();

    /**
     * AutoConnectHandler passes a scanned record's name and address here and connects only when a
     * non-null communicator comes back.
     */
    BandCommunicator findDevice(String defaultName, String address);
}

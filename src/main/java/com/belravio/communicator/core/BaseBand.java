/*
 * Common base for bands: it holds the address, device name, connection and authorisation flags and
 * the listeners, and it drives the connect, authorise and bind sequence. setConnected notifies the
 * listeners, asks for authorisation when connected but not yet bound, and calls onBound once the
 * device is bound. setAuthorised refreshes the communication service, tells the listener and, when
 * the flag is true, schedules onReconnect five seconds later on the main looper. syncFitnessData
 * stores the progress Sample before subclasses fetch data through onBandData, which is how
 * onProgress reaches it.
 */
package com.belravio.communicator.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.belravio.Logger;
import com.belravio.averaging.Sample;
import com.belravio.communicator.CommunicationManager;
import com.belravio.contacts2.DevicesDao;
import com.belravio.sos.SosManager;

public abstract class BaseBand extends ContextWrapper implements BandCommunicator, BandState {
    private StateListener stateListener;

    public interface BandListener {
        @Deprecated
        void onReady();

        void onConnected(String mac);

        void onDisconnected(String mac);

        void onAuthorised(String mac, boolean authorised);

        void onProgress(double progress);

        void onLocationStateChanged(boolean enabled);

        void onDateChanged();

        void onDfuDeviceConnected(String mac);

        void onDeviceDiscovered(String mac);
    }

    public interface StateListener {
        void onStateDisconnected(String mac);

        void onStateConnected(String mac);
    }

    /**
     * Public, so other code can change it without going through setConnected and the listener
     * calls there.
     */
    public boolean connected = false;
    private boolean authorised = false;
    private String address;
    private String deviceName;

    public abstract void onBandData(ResultCallback callback);

    protected abstract void requestAuthorisation();

    protected abstract void onBound();

    public BaseBand(Context base, String deviceName, String address) {
        super(base);
        this.deviceName = deviceName;
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    /**
     * Always refreshes the service first, even when flag is false; only a true flag schedules
     * a retry.
     */
    public void setAuthorised(boolean flag) {
        authorised = flag;
        CommunicationManager.peekInstance().getApi().refresh();
        if (callback != null) {
            callback.onAuthorised(address, flag);
        }
        if (flag) {
            // Try to reconnect after 5 seconds
            new Handler(Looper.getMainLooper()).postDelayed(new ReconnectTask(this), 5 * 1000l);
        }
    }

    public abstract void onReconnect();

    protected String getUpperCaseAddress() {
        // Throws NullPointerException if the band was created with a null address.
        return address.toUpperCase();
    }

    public String getMac() {
        return deviceName;
    }

    public boolean isBound() {
        // The device row is keyed by the address; getMac() returns the device name.
        return DevicesDao.getInstance().isAuthorised(getAddress());
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    protected void notifyBandReady() {
        if (callback != null) {
            callback.onReady();
        }
    }

    protected void clearDeviceState() {
        // Resets none of this band's fields; it only calls trigger() on the SosManager singleton.
        SosManager.getInstance().trigger();
    }

    @Override
    public void setConnected(boolean connected) {
        Logger.logDebug("BaseBand", "Connected " + address + " - " + connected + ", PrevState: " + this.connected);
        this.connected = connected;
        // stateListener is used only inside this block, so it must be set whenever a BandListener
        // is; if it is still null here, this throws NullPointerException.
        if (callback != null) {
            if (connected) {
                callback.onConnected(address);
                stateListener.onStateConnected(address);
            } else {
                callback.onDisconnected(address);
                stateListener.onStateDisconnected(address);
            }
        }
        // isBound is checked again below, so if requestAuthorisation binds the device
        // synchronously, onBound also runs in this same call.
        if (connected && !isBound()) {
            requestAuthorisation();
        }
        // Not tied to the connected value: a bound band also gets onBound when setConnected(false)
        // is called.
        if (isBound()) {
            onBound();
        }
    }

    /**
     * Holds a single listener; setting a new one replaces the old, and null silences the listener
     * calls in setConnected, setAuthorised and notifyBandReady.
     */
    private BandListener callback;

    @Override
    public void setBandListener(BandListener listener) {
        callback = listener;
    }

    @Override
    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * Progress is dropped unless syncFitnessData has supplied a listener.
     */
    public void onProgress(double progress) {
        if (progressListener != null) {
            Logger.logDebug("BaseBand", "Progress from " + deviceName + " - " + progress);
            progressListener.setValue(progress);
        }
    }

    /**
     * Kept after a sync ends, so later onProgress calls still reach the same Sample until the next
     * syncFitnessData replaces it.
     */
    private Sample progressListener;

    @Override
    public void syncFitnessData(Sample progressListener, ResultCallback onResultCallback) {
        // Set before onBandData so that progress reported from the very start of the sync is
        // delivered.
        this.progressListener = progressListener;
        onBandData(onResultCallback);
    }

    @Override
    public BandState getBandState() {
        // The band is its own BandState, so state calls land on this object's setConnected and
        // syncDateTime.
        return this;
    }
}

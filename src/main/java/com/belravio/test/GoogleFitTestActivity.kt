/*
 * Test screen for one band at a fixed address. It creates the Steps and Sessions tables and shows
 * connection events in a status label. Its buttons reconnect, sync and disconnect that band, and
 * every disconnect goes through forceDisconnect's cleanup before any follow-up runs.
 */
package com.belravio.test

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import com.belravio.ViewIds
import com.belravio.communicator.CommunicationManager
import com.belravio.communicator.core.BandCommunicator
import com.belravio.contacts2.DevicesDao
import com.belravio.contacts2.StepsRawDao
import com.belravio.database.DatabaseHelper
import com.belravio.Logger.logDebug
import com.belravio.Logger.logWarning
import com.belravio.averaging.SampleGroup
import com.myntra.belravio.R

class GoogleFitTestActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "GoogleFitTestActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_fit_test)

        // The helper has to be initialised before the getInstance calls below.
        DatabaseHelper.init(applicationContext, 1)
        // IF NOT EXISTS lets every launch run this, and a table that already exists keeps the
        // columns it has.
        DatabaseHelper.getInstance().writableDatabase.execSQL("""
      CREATE TABLE IF NOT EXISTS "Steps" (
        "id" INTEGER NOT NULL  ,
        "macAddress" TEXT NOT NULL,
        "type" TEXT  DEFAULT NULL,
        "steps" INTEGER DEFAULT NULL,
        "fromTime" timestamp NOT NULL ,
        "toTime" timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,
        "createdAt" TEXT DEFAULT CURRENT_TIMESTAMP,
        "updatedAt" TEXT DEFAULT NULL,
        PRIMARY KEY ("id")
      );
    """.trimIndent())

        DatabaseHelper.getInstance().writableDatabase.execSQL("""
      CREATE TABLE IF NOT EXISTS "Sessions" (
        "id" INTEGER NOT NULL  ,
        "macAddress" TEXT NOT NULL,
        "type" TEXT  DEFAULT NULL,
        "subtype" TEXT  DEFAULT NULL,
        "fromTime" timestamp NULL ,
        "toTime" timestamp NULL ,
        "createdAt" TEXT DEFAULT CURRENT_TIMESTAMP,
        "updatedAt" TEXT DEFAULT NULL,
        "workoutId" INTEGER DEFAULT NULL,
        PRIMARY KEY ("id")
      );
    """.trimIndent())

        listenForBandStates()

        findViewById<Button>(ViewIds.connect)?.setOnClickListener {
            reconnect()
        }

        // Sync and disconnect always target this fixed address.
        findViewById<Button>(ViewIds.sync)?.setOnClickListener {
            requestSteps("00:00:00:00:00:04")
        }

        findViewById<Button>(ViewIds.disconnect)?.setOnClickListener {
            disconnectDevice("00:00:00:00:00:04", EmptyCallback)
        }
    }

    private fun reconnect() {
        // disconnect the band, then reconnect to it on the main thread
        val api = CommunicationManager.peekInstance().api
        // Scanning is stopped before the forced disconnect.
        api.scanner.stop()

        // With force false, the device record is deleted only when the device is not LOCAL.
        forceDisconnect("00:00:00:00:00:04", false) { disconnected ->
            Handler(Looper.getMainLooper()).post {
                // Posting to the main looper means the connect runs on the main thread, whatever
                // thread delivers the callback.
                api.findDevice(null, "00:00:00:00:00:04").connect()
            }
        }
    }

    /**
     * The band is looked up on the caller's thread, while the sync or the warning runs on a new
     * thread so the click handler does not wait.
     */
    private fun requestSteps(address: String) {
        logDebug(TAG, "Getting steps from device: " + address)

        val band = CommunicationManager.peekInstance().getDevice(address)

        Thread(Runnable {
            if (band != null) {
                band.syncFitnessData(SampleGroup.create(ProgressLogger).addSample(), ResultLogger)
            } else {
                logWarning(TAG, "Unable to get band to insert steps")
            }
        }).start()
    }


    private fun listenForBandStates() {
        // Each event is shown through this lambda, which moves the label update onto the UI
        // thread.
        val reporter = { status: String ->
            runOnUiThread {
                findViewById<TextView>(ViewIds.connectionStatus)
                        ?.setText("Connection Status : " + status)
            }
        }

        val manager = CommunicationManager.peekInstance()
        // The lambdas are matched by position, so their order decides which text each event shows.
        CallbackBinder.subscribe(manager,
                { address -> reporter("connected ; " + address) },
                { address -> reporter("disconnected ; " + address) },
                { address: String, authorised: Boolean ->
                    reporter("address: " + address + " ; authorised: " + authorised)
                },
                { reporter("onSyncComplete") },
                { d: Double -> reporter("sendProgressSync: " + d) }
        )
    }

    private fun disconnectDevice(address: String, callback: () -> Unit) {
        logDebug(TAG, "Disconnecting device: " + address)
        // With force true, the device record is always deleted, and the connected flag is dropped.
        forceDisconnect(address, true) { callback() }
    }

    /**
     * Disconnects the band, deletes its raw step rows and, depending on the rule below, its device
     * record, then reports the connected state, or false when no band is known.
     */
    private fun forceDisconnect(address: String,
                                force: Boolean,
                                callback: (Boolean) -> Unit) {
        // If api is null, the disconnect call is skipped but the deletions still run. For example,
        // force false with a LOCAL device keeps its DevicesDao row.
        val action = {
            val api = CommunicationManager.peekInstance().api
            api?.disconnectDevice(address)
            StepsRawDao.getProvider().deleteByMac(address)
            if (force || DevicesDao.getInstance().getDeviceType(address) != DevicesDao.DeviceType.LOCAL) {
                DevicesDao.getInstance().deleteByMac(address)
            }
        }

        val band = CommunicationManager.peekInstance().getDevice(address)

        if (band != null) {
            // With a band present, disconnect disconnects it and answers once; the
            // cleanup runs then.
            band.disconnect(object: BandCommunicator.ConnectionListener {
                override fun onConnectionChanged(connected: Boolean) {
                    action()
                    callback(connected)
                }
            })

        } else {
            logWarning(TAG, "Unable to get band to disconenct")
            // Without a band, the cleanup still runs at once, so the stored data for the address
            // is removed anyway.
            action()
            callback(false)
        }
    }
}

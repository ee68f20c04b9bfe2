/*
 * Runs after Google Fit has been disabled: it marks the manager disconnected, saves the Google Fit
 * device record for the manager's MAC as not authorised, and notifies the listener.
 */
package com.belravio.communicator.band.googleFit

import com.belravio.Logger
import com.belravio.communicator.core.BandCommunicator
import com.belravio.database.BaseDao
import com.belravio.contacts2.DevicesDao.DeviceRecord
import com.belravio.contacts2.DevicesDao.DeviceType
import java.util.Calendar

internal class DisableGoogleFitTask(
    private val manager: GoogleFit,
    private val callback: BandCommunicator.ConnectionListener
) : () -> Unit {

    override fun invoke() {
        Logger.logInfo("GoogleFit", "Google fit disabled successfully")
        manager.connected = false

        // The record is set unauthorised or created unauthorised, then saved.
        val deviceRecord = DeviceRecord.findByMac(
            manager.mac
        )?.apply {
            setAuthorised(false)
        } ?: run {
            DeviceRecord.create(
                "Google Fit",
                manager.mac,
                false,
                BaseDao.formatIsoDate(Calendar.getInstance().time),
                null,
                DeviceType.LOCAL
            )
        }
        deviceRecord.save()
        // The listener gets true on this path and false from DisableErrorHandler, so the two
        // outcomes of a disable reach it differently.
        callback.onConnectionChanged(true)
    }
}

/*
 * Receives a one-off local broadcast that carries a Google Fit permission result. It first
 * unregisters itself through the shared reference, so later broadcasts are not handled. On a
 * granted result it saves the Google Fit device record as authorised and subscribes the last
 * signed-in account. In every case it then hands the status to the manager.
 */
package com.belravio.communicator.band.googleFit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.belravio.Logger
import com.belravio.database.BaseDao
import com.belravio.contacts2.DevicesDao.DeviceRecord
import com.belravio.contacts2.DevicesDao.DeviceType
import com.google.android.gms.auth.api.signin.GoogleSignIn
import java.util.Calendar
import kotlin.jvm.internal.Ref

class GoogleFitPermissionReceiver internal constructor(
    private val manager: GoogleFit,
    private val receiverRef: Ref.ObjectRef<BroadcastReceiver?>
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        receiverRef.element?.let {
            LocalBroadcastManager.getInstance(manager).unregisterReceiver(it)
        }

        // A missing intent or missing extra counts as denied, so only an explicit true authorises
        // the record and starts a subscription.
        val status = intent?.getBooleanExtra("permission_status", false) ?: false

        if (status) {
            // The record is marked authorised or created authorised, then saved.
            val deviceRecord = DeviceRecord.findByMac(
                manager.mac
            )?.apply {
                setAuthorised(true)
            } ?: run {
                DeviceRecord.create(
                    "Google Fit",
                    manager.mac,
                    true,
                    BaseDao.formatIsoDate(Calendar.getInstance().time),
                    null,
                    DeviceType.LOCAL
                )
            }
            deviceRecord.save()
            // If no account is signed in, the record is still saved but no subscription starts.
            val account = GoogleSignIn.getLastSignedInAccount(context)
            account?.let { manager.subscribeAccount(it) }
        }

        Logger.logInfo("GoogleFit", "Permission status received: $status")
        manager.handlePermissionStatus(status)
    }
}

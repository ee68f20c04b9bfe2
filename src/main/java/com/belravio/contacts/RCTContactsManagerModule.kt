/*
 * Exposes two calls to JavaScript. One reads phone numbers from the device contacts provider and
 * resolves them as a string array. The other opens this app's system settings page, where contacts
 * access can be changed. Both use the application context that the base module holds.
 */
package com.belravio.contacts

import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import com.belravio.Logger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "ContactsManager")
class RCTContactsManagerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun getAllContacts(promise: Promise){
        // Queries phone data rows rather than contacts, filtered to those whose HAS_PHONE_NUMBER
        // flag is "1". A contact with two numbers yields two entries, and equal numbers stored
        // under different contacts are not merged.
        val cursor = reactApplicationContext.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null,
            ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = ?",
            arrayOf("1"),
            null
        )

        val resultArray = WritableNativeArray()

        // A null cursor skips the loop, so the promise resolves with an empty array instead of
        // rejecting.
        while (cursor?.moveToNext() == true) {
            val phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            // Null or empty numbers are dropped; the rest are logged and pushed in cursor order.
            if (phoneNumber != null && phoneNumber.isNotEmpty()) {
                Logger.logVerbose(TAG, phoneNumber)
                resultArray.pushString(phoneNumber)
            }
        }

        // The cursor is closed before the promise resolves; the null-checked call covers a query
        // that returned no cursor.
        cursor?.close()
        promise.resolve(resultArray)
    }

    @ReactMethod
    fun openSystemContactPermissionPage() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", reactApplicationContext.packageName, null)
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        reactApplicationContext.startActivity(intent)
    }

    override fun getName(): String {
        return TAG
    }

    companion object {
        private const val TAG = "ContactsManager"
    }
}

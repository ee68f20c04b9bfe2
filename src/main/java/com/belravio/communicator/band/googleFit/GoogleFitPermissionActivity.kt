/*
 * Shows no screen of its own. When access is already granted it reports and closes at once;
 * otherwise it opens the permission request and reports when that returns.
 */
package com.belravio.communicator.band.googleFit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn

/**
 * Asks the user for the Google Fit access that GoogleFit checks, through Google sign-in, and
 * answers GoogleFit with the result.
 */
class GoogleFitPermissionActivity : Activity() {
    companion object {
        /**
         * Tags the request, so that onActivityResult ignores results that belong to other
         * requests.
         */
        private const val REQUEST_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val account = GoogleSignIn.getAccountForExtension(this, GoogleFit.fitnessOptions)
        if (GoogleSignIn.hasPermissions(account, GoogleFit.fitnessOptions)) {
            finishWith(true)
        } else {
            GoogleSignIn.requestPermissions(this, REQUEST_CODE, account, GoogleFit.fitnessOptions)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            // Only RESULT_OK counts as granted, so a cancelled request reports false.
            finishWith(resultCode == RESULT_OK)
        }
    }

    private fun finishWith(granted: Boolean) {
        GoogleFit.sendPermissionStatus(this, granted)
        finish()
    }
}

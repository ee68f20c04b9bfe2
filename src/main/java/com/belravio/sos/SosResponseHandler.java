/*
 * Turns the SOS request's outcome into a result notification; unauthorized and failed requests
 * show code 400.
 */
package com.belravio.sos;

import org.json.JSONException;
import org.json.JSONObject;

import com.belravio.http.HttpClient;

class SosResponseHandler implements HttpClient.ResponseCallback {
    final SosManager sosManager;

    SosResponseHandler(SosManager sosManager) {
        this.sosManager = sosManager;
    }

    @Override
    public void onUnauthorized() {
        sosManager.notificationHelper.showSosResult(400);
    }

    @Override
    public void onFailure(Exception ex) {
        sosManager.notificationHelper.showSosResult(400);
    }

    @Override
    public void onResponse(int statusCode, String body) {


        try {
            // Expects data.sos.success in the body. The string true gives 200, and any other value
            // gives 400 when guardians exist or 210 when none remain. A body that does not parse
            // or lacks a key gives 400.
            JSONObject response = new JSONObject(body);
            JSONObject data = response.getJSONObject("data");
            JSONObject sosObj = data.getJSONObject("sos");
            String success = sosObj.getString("success");
            if ("true".equals(success)) {
                sosManager.notificationHelper.showSosResult(200);
            } else {
                int code = GuardianDatabase.getProvider().hasGuardians() ? 400 : 210;
                sosManager.notificationHelper.showSosResult(code);
            }
        } catch (JSONException e) {
            sosManager.notificationHelper.showSosResult(400);
        }
    }
}

package com.belravio.contacts2;

import com.belravio.Logger;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.ResultCallback;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the band settings the JS side keeps to one band, one setting after another on a worker
 * thread, each waiting for the band's answer. The JSON keys and the answer wait are this project's
 * own (no file gives them):
 * {"hourFormat12": bool, "brightness": "low"|"medium"|"high", "stepGoal": int,
 *  "sedentary": {"id": int, "on": bool, "start": "HHmm", "end": "HHmm"},
 *  "alarms": {"<number>": {"on": bool, "time": "HHmm", "days": "1111100" (Monday first)}}}.
 * A missing key leaves that setting alone; the numbers to remove are alarms sent switched off.
 */
public class PrefsSyncManager {

    private static final String TAG = "PrefsSyncManager";
    /**
     * Each setting waits at most 30 seconds for the band's answer. A setting with no answer in
     * time counts as failed.
     */
    private static final long ANSWER_TIMEOUT_SECONDS = 30;
    private static PrefsSyncManager instance;

    /**
     * One worker thread, so syncs started back to back run in order and never talk to the band at
     * the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two callers can't each create an instance with its own worker thread.
     */
    public static synchronized PrefsSyncManager getInstance() {
        if (instance == null) {
            instance = new PrefsSyncManager();
        }
        return instance;
    }

    /**
     * The callback gets true, on the main thread, when the band accepted every setting sent.
     */
    public void startSync(BandCommunicator band, JSONObject prefs, Set<String> toRemove, ResultCallback callback) {
        // Returns at once; RequestTask does the sending on the worker thread.
        executor.execute(new RequestTask(this, band, prefs, toRemove, callback));
    }

    /**
     * Only one request is out at a time, since each setting waits for its answer before the next
     * is sent. A refused or unanswered setting does not stop the rest; it only makes the result
     * false. A malformed value throws and stops the settings after it.
     */
    final boolean sendAll(BandCommunicator band, JSONObject prefs, Set<String> toRemove) throws JSONException, InterruptedException {
        boolean success = true;
        SyncResult result;
        CountDownLatch latch;

        if (prefs.has("hourFormat12")) {
            latch = new CountDownLatch(1);
            // A new latch and result for each setting, so an earlier setting's late answer can't
            // release this wait.
            band.setHourFormat(prefs.getBoolean("hourFormat12"), new SettingLatchCallback(this, result = new SyncResult(), latch));
            success &= await(latch, result);
        }
        if (prefs.has("brightness")) {
            latch = new CountDownLatch(1);
            band.setBrightness(prefs.getString("brightness"), new SettingLatchCallback(this, result = new SyncResult(), latch));
            success &= await(latch, result);
        }
        if (prefs.has("stepGoal")) {
            latch = new CountDownLatch(1);
            band.setGoal(prefs.getInt("stepGoal"), new SettingLatchCallback(this, result = new SyncResult(), latch));
            success &= await(latch, result);
        }
        if (prefs.has("sedentary")) {
            JSONObject sedentary = prefs.getJSONObject("sedentary");
            latch = new CountDownLatch(1);
            // A missing id is sent as 0; start, end and on must be present or the sync stops here.
            band.setSedentary(sedentary.optInt("id"), sedentary.getString("start"), sedentary.getString("end"),
                    sedentary.getBoolean("on"), new SedentaryLatchCallback(this, result = new SyncResult(), latch));
            success &= await(latch, result);
        }
        JSONObject alarms = prefs.optJSONObject("alarms");
        if (alarms != null) {
            // A key that is not a whole number throws NumberFormatException, which also stops the
            // remaining settings.
            for (Iterator<String> numbers = alarms.keys(); numbers.hasNext(); ) {
                String number = numbers.next();
                JSONObject alarm = alarms.getJSONObject(number);
                latch = new CountDownLatch(1);
                band.setAlarm(Integer.parseInt(number), alarm.getBoolean("on"), alarm.getString("days"), alarm.getString("time"),
                        new AlarmLatchCallback(this, result = new SyncResult(), latch));
                success &= await(latch, result);
            }
        }
        for (String number : toRemove) {
            latch = new CountDownLatch(1);
            // An alarm is removed by sending it switched off, with no days and time 0000.
            band.setAlarm(Integer.parseInt(number), false, "0000000", "0000", new AlarmLatchCallback(this, result = new SyncResult(), latch));
            success &= await(latch, result);
        }
        return success;
    }

    private boolean await(CountDownLatch latch, SyncResult result) throws InterruptedException {
        // After a timeout the callback may still run later; it then writes to a result nobody
        // reads.
        if (!latch.await(ANSWER_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            Logger.logWarning(TAG, "No answer from the band");
            return false;
        }
        // A null answer counts as failure.
        return Boolean.TRUE.equals(result.value);
    }

    /**
     * The band's answer to one setting; set by a latch callback before it counts down.
     */
    static class SyncResult {
        /**
         * Null until the callback runs; the band may also report null.
         */
        Boolean value;
    }
}

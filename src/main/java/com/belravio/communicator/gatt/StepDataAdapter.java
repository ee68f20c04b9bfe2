/*
 * Turns a batch of step counter readings from the band into per-hour StepRecord deltas for one
 * device. adaptSteps drops readings that are not newer than the latest raw record stored for the
 * device and stores the rest through StepsRawDao. It then walks them from the end of the list to
 * the start, subtracting each reading's count from the one before it. A batch whose counts don't
 * fall from index 0 onwards only triggers a log line and a QcyInvalidDataCame event, and is
 * adapted anyway.
 */
package com.belravio.communicator.gatt;

import app.ble.data.model.BleRecord;

import com.belravio.BlinkEvent;
import com.belravio.Logger;
import com.belravio.contacts2.StepsRawDao;
import com.belravio.storage.StepRecord;
import com.belravio.database.BaseDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class StepDataAdapter {

    /**
     * Used by filterNewData to parse the stored latest time as UTC with milliseconds.
     */
    private final static SimpleDateFormat isoFormat;

    static {
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static StepDataAdapter instance = null;

    private StepDataAdapter() {

    }

    public static StepDataAdapter getInstance() {
        if (instance == null) {
            instance = new StepDataAdapter();
        }
        return instance;
    }

    public List<StepRecord> adaptSteps(List<BleRecord> records, String device) throws ParseException {
        // An empty list passes this check, and the size check below then returns null.
        boolean isCorrect = isSortedByTime(records);
        if (!isCorrect) {
            Logger.logDebug("QcyAdapter", "Not a valid data");
            BlinkEvent.QcyInvalidDataCame.sendEmpty();
        }

        if (records.size() == 0) {
            Logger.logDebug("QcyAdapter", "Data came empty");
            return null;
        }

        for (BleRecord r : records) {
            Logger.logDebug("QcyAdapter", "Step data: " + r.steps + " - " + r.time.toString());
        }

        StepsRawDao.StepsRawRecord lastStep = StepsRawDao.getProvider().getLatest(device);
        // With nothing stored, the baseline is 0, so the first reading's delta is its whole count.
        long lastStepCount = lastStep != null ? lastStep.steps : 0;


        List<StepRecord> steps = new LinkedList<>();
        List<BleRecord> elements = filterNewData(lastStep, records);

        // Only the new raw readings are stored, and they are stored before any delta is computed.
        StepsRawDao.getProvider().insertSteps(elements, device);

        // Walks from the last index to 0, passing each reading's count on as the baseline for the
        // next one; only index 0 counts as first. With 500 stored, readings [1200, 800] give
        // deltas 300 and then 400.
        for (int i = elements.size() - 1; i >= 0; i--) {
            lastStepCount = addRecord(device, steps, elements.get(i), lastStepCount, i == 0);
        }
        return steps;

    }

    /**
     * Compares step counts, not times. Walking backwards, each count must be at least the one
     * after it, so [1200, 800, 800] passes and [800, 1200] fails.
     */
    private boolean isSortedByTime(List<BleRecord> records) {
        long last = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            long current = records.get(i).steps;
            if (current < last) {
                return false;
            }
            last = current;
        }
        return true;
    }

    private long addRecord(String device, List<StepRecord> steps, BleRecord record, long lastStep, boolean isFirst) {
        long stepData = record.steps;

        long stepDelta = stepData - lastStep;
        Logger.logDebug("QcyAdapter", "Step: " + stepData + " - " + lastStep);
        // A count below the baseline is treated as counting from zero, so the whole count becomes
        // the delta: with a baseline of 1200, a reading of 100 gives 100.
        if (stepDelta < 0) {
            stepDelta = stepData;
        }

        Date date = record.time;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // The start is the reading's hour with minutes and seconds cut off. For every reading
        // except index 0 it moves back one more hour, so a non-first reading at 14:37 spans 13:00
        // to 14:37, while the first spans 14:00 to 14:37.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        if (!isFirst) {
            cal.add(Calendar.HOUR_OF_DAY, -1);
        }

        Logger.logDebug("QcyAdapter", "Processed data from (" + date.toString() + " => " + cal.getTime() + ")");

        // A zero delta adds no record but still moves the baseline, because the reading's count is
        // returned either way.
        if (stepDelta != 0) {
            StepRecord stepRecord = new StepRecord(stepDelta, BaseDao.formatIsoDate(cal.getTime()),
                    BaseDao.formatIsoDate(date), "normal", device);
            steps.add(stepRecord);
        }
        return record.steps;
    }

    private List<BleRecord> filterNewData(StepsRawDao.StepsRawRecord lastStep, List<BleRecord> records) throws ParseException {
        if (lastStep == null) {
            return new LinkedList<>(records);
        }

        Date lastStepIsoDate = isoFormat.parse(lastStep.time);
        List<BleRecord> newRecords = new LinkedList<>();
        for (BleRecord r : records) {
            // Only strictly later readings are kept; a reading at exactly the stored time is
            // dropped.
            if (r.time.compareTo(lastStepIsoDate) > 0) {
                newRecords.add(r);
            }
        }
        return newRecords;
    }
}

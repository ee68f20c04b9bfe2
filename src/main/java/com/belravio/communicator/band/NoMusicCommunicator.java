/*
 * Reuses the parent communicator's daily band tasks but leaves out music control, for bands that
 * should not get that task.
 */
package com.belravio.communicator.band;

import android.content.Context;

import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType;

import java.util.LinkedList;
import java.util.List;

public class NoMusicCommunicator extends UserInfoCommunicator {

    public NoMusicCommunicator(Context context, String name, String macAddress) {
        super(context, name, macAddress);
    }

    @Override
    protected List<BandTask> buildDailyTasks() {
        List<BandTask> tasks = new LinkedList<>();
        for (BandTask bandTask : super.buildDailyTasks()) {
            // Tasks are compared by function type, so every musicControl task is dropped,
            // including the one UserInfoCommunicator appends.
            if (bandTask.getFuncType() != DSBLEBandFuncType.musicControl) {
                tasks.add(bandTask);
            }
        }

        return tasks;
    }
}

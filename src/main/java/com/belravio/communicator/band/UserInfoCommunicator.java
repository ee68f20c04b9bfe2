/*
 * Adapts the Ixdevia band communicator to this app's user data. The daily task list gains a
 * connect task and a music-control task, the user-info task is built from the stored profile, and
 * notification pushes are rebuilt before being passed on. Phone and SMS pushes keep their second
 * component cut to 20 characters, while every other push type has it set to null. Date-of-birth
 * sync is answered with success without queuing any band task.
 */
package com.belravio.communicator.band;

import android.content.Context;

import com.belravio.communicator.core.ResultCallback;
import com.belravio.communicator.band.task.IxdeviaBandCommunicator;
import com.belravio.contacts2.UserDao;
import com.belravio.storage.UserProfile;
import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEGender;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;
import com.ixdevia.dsbluetooth.data.model.DSBLEUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoCommunicator extends IxdeviaBandCommunicator {

    private String getTrimmedUserName(String userName) {
        if (userName == null) {
            return null;
        }
        // A 20-character limit: a 25-character value keeps its first 20 characters, and a value of
        // 20 or fewer is returned unchanged.
        if (userName.length() <= 20) {
            return userName;
        }
        return userName.substring(0, 20);
    }

    public UserInfoCommunicator(Context context, String name, String macAddress) {
        super(context, name, macAddress);
    }

    @Override
    public void syncDob(long dob, ResultCallback callback) {
        // Reports success at once; no band task is queued for the date of birth.
        callback.onResult(null, true);
    }

    @Override
    protected List<BandTask> buildDailyTasks() {
        // The parent's list is appended to in place, so it must be mutable.
        List<BandTask> tasks = super.buildDailyTasks();
        tasks.add(new BandTask(DSBLEBandFuncType.connect, true, null));
        tasks.add(new BandTask(DSBLEBandFuncType.musicControl, false, null, true));
        return tasks;
    }


    @Override
    protected List<BandTask> buildUserInfoTasks() {
        UserProfile userProfile = UserDao.getProvider().getUser();
        if (userProfile == null) {
            // No stored profile gives null rather than an empty list, so callers must handle null.
            return null;
        }
        // Fill in the stored value on the profile when it is missing
        if (userProfile.scaledWeight == null) {
            // The profile object is changed only in memory; nothing here saves it. For example,
            // weight 70 gives a scaledWeight of 23.333...
            userProfile.scaledWeight = userProfile.weight / 3.0;
        }

        DSBLEGender gender = toGenderEnum(userProfile.gender);
        List<BandTask> result = new ArrayList<>();
        // scaledWeight is multiplied back by 3.0 and rounded to an int: 23.333... gives about
        // 70.0, which rounds to 70.
        DSBLEUserInfo userInfo = new DSBLEUserInfo(Math.round((float) (userProfile.scaledWeight.doubleValue() * 3.0)), userProfile.height, gender, userProfile.getAge());
        result.add(new BandTask(DSBLEBandFuncType.userInfo, userInfo, null));
        return result;
    }

    @Override
    public void pushData(DSBLEPushData push) {
        // The push is rebuilt rather than changed, keeping the first and third components and the
        // type.
        if (DSBLEPushType.phone == push.component4() || DSBLEPushType.sms == push.component4()) {
            push = new DSBLEPushData(push.component1(), getTrimmedUserName(push.component2()), push.component3(), push.getType());
        } else {
            push = new DSBLEPushData(push.component1(), null, push.component3(), push.getType());
        }
        super.pushData(push);
    }

    @Override
    public void sendUserInfo(int height, float weight,
                             boolean isMale, int age, ResultCallback callback) {
        // The float weight is rounded to the nearest int, so 72.6 is sent as 73.
        DSBLEUserInfo userInfo = new DSBLEUserInfo(Math.round(weight), height, toGender(isMale), age);

        // The task runs through the base class's runOnLooper, which also gets the caller's
        // callback.
        runOnLooper(callback, new BandTask(DSBLEBandFuncType.userInfo, userInfo, null));
    }
}

/*
 * Converts SDK step entries into StepRecord objects for storage. The step count, the start and end
 * times as ISO date strings, the lower-cased type name and the given band string are copied into
 * each record.
 */
package com.belravio.communicator.band.task;

import com.belravio.database.BaseDao;
import com.belravio.storage.StepRecord;
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo;

import java.util.ArrayList;
import java.util.List;

public class StepInfoMapper {
  public static List<StepRecord> convertSteps(List<DSBLEStepInfo> stepInfoList, String band) {
    List<StepRecord> list = new ArrayList<>();
    // A null input list gives an empty list, not null, and the input order is kept.
    if (stepInfoList != null) {
      for (int i = 0; i < stepInfoList.size(); i++) {
        list.add(convertStep(stepInfoList.get(i), band));
      }
    }
    return list;
  }

  public static StepRecord convertStep(DSBLEStepInfo step, String band) {
    // The type's toString is lower-cased, so a constant printed as WALK is stored as walk.
    return new StepRecord(step.getStep(), BaseDao.formatIsoDate(step.getStartTime()), BaseDao.formatIsoDate(step.getTime()), step.getType().toString().toLowerCase(), band);
  }
}

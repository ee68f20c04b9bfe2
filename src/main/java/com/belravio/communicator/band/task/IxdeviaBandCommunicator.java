/*
 * Drives a band through the ixdevia SDK singleton BLEAPIManager. Single calls wrap an SDK function
 * type and its argument in a BandTask and pass it to the current Band's makeFunc; when there is no
 * ready band, the task's callback gets failure instead. Sequences of tasks go to a dedicated
 * HandlerThread, where they run one after another, each blocking on a latch, and the overall
 * result is posted to a chosen looper. After a successful bind, onSuccess saves the device,
 * registers band notifications and queues the settings tasks. Events started by the band arrive in
 * handleNotify.
 */
package com.belravio.communicator.band.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belravio.Logger;
import com.belravio.AppPreferences;
import com.belravio.contacts2.DevicesDao;
import com.belravio.contacts2.HeartRateDao;
import com.belravio.contacts2.UserDao;
import com.belravio.communicator.FindMyPhoneAlarm;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.ResultCallback;
import com.belravio.communicator.emptyband.EmptyBandCommunicator;
import com.belravio.database.BaseDao;
import com.belravio.downloader.OtaController;
import com.belravio.storage.UserProfile;
import com.ixdevia.dsbluetooth.data.DSBLEAutoType;
import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEGender;
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType;
import com.ixdevia.dsbluetooth.data.model.DSBLEAlarm;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;
import com.ixdevia.dsbluetooth.data.model.DSBLESedentary;
import com.ixdevia.dsbluetooth.data.model.DSBLEUserInfo;
import com.ixdevia.dsbluetooth.device.Device;
import com.ixdevia.dsbluetooth.device.band.Band;
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.dsbluetooth.utils.BLEDateUtil;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class IxdeviaBandCommunicator extends EmptyBandCommunicator implements DSBLEBindCallback {
  /**
   * 10 s, or 10000 ms, the delay of the message that onBandData sends after starting a sync.
   */
  private static final long syncTimeoutMs = TimeUnit.SECONDS.toMillis(10);

  /**
   * Task type
   */
  public static class BandTask {
    DSBLEBandFuncType funcType;


    // Argument passed to the sdk.
    Object value;
    /**
     * Stays null unless set elsewhere. runTaskBlocking passes it to the caller's callback as the
     * result data.
     */
    Object payload;

    public DSBLEBandFuncType getFuncType() {
      return funcType;
    }

    // Callback to be invoked after execution.
    ResultCallback callback;

    // If set to true, the callback reports success as soon as the task is sent.
    boolean runSync;
    /**
     * Null until a result is recorded. runTaskBlocking treats null the same as false.
     */
    Boolean result = null;

    public BandTask(DSBLEBandFuncType funcType, Object payload, ResultCallback cb) {
      value = payload;
      this.funcType = funcType;
      callback = cb;
    }

    public BandTask(DSBLEBandFuncType funcType, Object payload, ResultCallback cb, boolean runSync) {
      this(funcType, payload, cb);
      this.runSync = runSync;
    }
  }

  /**
   * Every sequence posted by postTasks runs on this thread, so the latch waits in runTaskBlocking
   * never block the caller's thread.
   */
  private HandlerThread taskThread = new HandlerThread("blink-ixdevia-task-runner");

  Handler mainHandler;
  private Handler workerHandler;
  private SimpleDateFormat dateFormat;
  private ResultCallback syncCallback;
  private ResultCallback heartRateCallback = null;
  DSBLESyncCallback syncListener = new SyncCallback(this);
  private FirmwareUpdater firmwareUpdater;

  public IxdeviaBandCommunicator(Context context, String name, String mac) {
    super(context, name, mac);
    initDateFormat();
    taskThread.start();
    workerHandler = new Handler(taskThread.getLooper());
    mainHandler = new MessageHandler(this, Looper.getMainLooper());
  }

  /**
   * Needs a Band from the SDK. Without one it posts a RegisterNotifyTask on the main looper 300 ms
   * later instead of setting the notify callback.
   */
  final void registerBandNotify() {
    Band band = BLEAPIManager.Companion.getInstance().getBand();
    if (band == null) {
      Logger.logWarning("D15Band", "Unable to set band notify callback, rescheduled");
      new Handler(Looper.getMainLooper()).postDelayed(new RegisterNotifyTask(this), 300);
      return;
    }

    band.setNotify(new AutoTypeCallback(this));
  }


  private void initDateFormat() {
    // The quoted T and Z are literal characters in the pattern.
    dateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'");
    DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
    symbols.setAmPmStrings(new String[]{"am", "pm"});
    dateFormat.setDateFormatSymbols(symbols);
  }

  @Override
  public void checkHeartRate(ResultCallback cb) {
    // The bind task below carries no callback. The heart-rate value reaches cb later, when
    // handleNotify receives a checkHR event and then clears this field.
    this.heartRateCallback = cb;
    runTask(new BandTask(DSBLEBandFuncType.testHR, true, null));
  }

  @Override
  public void connect() {
    Logger.logDebug("D15Band", "Connecting to address: " + getAddress());
    BLEAPIManager.Companion.getInstance().connectWithMac(getUpperCaseAddress(), true);
  }

  @Override
  public void getBatteryStatus(ResultCallback cb) {
    runTask(new BandTask(DSBLEBandFuncType.battery, null, cb));
  }

  @Override
  public void markDisconnected() {
    setConnected(false);
  }

  @Override
  public void onBandData(ResultCallback cb) {
    // syncCallback is stored before the readiness check, so even an unready band completes it,
    // through notifyBandReady, with a true result.
    Band band = BLEAPIManager.Companion.getInstance().getBand();
    syncCallback = cb;
    if (band == null || !band.isReady()) {
      Logger.logDebug("D15Band", "Sync failed, band not ready");
      this.notifyBandReady();
      return;
    }

    Logger.logDebug("D15Band", "Sync got called in sdk");
    band.setSyncCallback(syncListener);
    boolean running = this.runTaskOnBand(band, new BandTask(DSBLEBandFuncType.sync, null, null));
    // Message 1 is only scheduled when the task was sent. handleMessage turns it into
    // notifyBandReady after syncTimeoutMs.
    if (running) mainHandler.sendEmptyMessageDelayed(1, syncTimeoutMs);
  }

  @Override
  public boolean isBound() {
    return super.isBound();
  }

  @Override
  public boolean isConnected() {
    Band band = BLEAPIManager.Companion.getInstance().getBand();
    // Only checks that the SDK holds a Band; the band may still not be ready.
    return band != null;
  }

  @Override
  protected void notifyBandReady() {
    onProgress(1);
    // syncCallback is cleared after its first use, so a later notifyBandReady call, such as the
    // timeout message, does not report to the same callback twice.
    if (syncCallback != null) {
      syncCallback.onResult(null, true);
      syncCallback = null;
    }
    super.notifyBandReady();
  }

  @Override
  public void onReconnect() {
    this.runTask(new BandTask(DSBLEBandFuncType.reset, null, null));
  }

  @Override
  public void onStart() {
  }


  @Override
  protected void onBound() {
    // The daily tasks come first and the user info tasks are appended after them. The user info
    // tasks are left out when there is no stored profile. The whole list runs as one sequence on
    // the worker looper with a RetryListener.
    List<BandTask> tasks = buildDailyTasks();
    List<BandTask> userTask = buildUserInfoTasks();
    if (userTask != null) tasks.addAll(userTask);
    postTasks(workerHandler.getLooper(), new RetryListener(this), tasks.toArray(new BandTask[0]));
  }

  /**
   * Creates basic info settings task list
   */
  protected List<BandTask> buildDailyTasks() {
    Calendar cal = Calendar.getInstance();
    return new DefaultFuncList(this, cal);
  }

  // Results go back to the caller's looper, or the main looper if it has none
  protected Looper currentLooper() {
    Looper currentLooper = Looper.myLooper();
    if (currentLooper == null) currentLooper = Looper.getMainLooper();
    return currentLooper;
  }

  @Override
  public void onFailed() {
    Logger.logDebug("D15Band", "Device authorisation failed");
    // The record is built from the same mac and address as in onSuccess, so that it can be
    // deleted.
    DevicesDao.DeviceRecord device = DevicesDao.DeviceRecord.createBtDevice(getMac(), getAddress(), false, null);
    device.delete();
    setAuthorised(false);
  }

  @Override
  public void onSuccess() {
    Logger.logDebug("D15Band", "Device authorised");
    // The bound record is stored with the current time as an ISO date string.
    DevicesDao.DeviceRecord device = DevicesDao.DeviceRecord.createBtDevice(getMac(), getAddress(), true, BaseDao.formatIsoDate(Calendar.getInstance().getTime()));
    device.save();
    // Bound while connected: the band gets what a bound band gets when it connects.
    registerBandNotify();
    onBound();
    setAuthorised(true);
  }

  protected List<BandTask> buildUserInfoTasks() {
    UserProfile profile = UserDao.getProvider().getUser();
    // With no stored user, no user info tasks are built.
    if (profile == null) return null;
    // Fills a missing strideDouble from the weight. A weight of 210 gives 70.0, and multiplying by
    // 3 below sends 210 again.
    if (profile.strideDouble == null)
      profile.strideDouble = profile.weight / 3.0;

    // toGenderEnum lower-cases the profile gender, so a null gender throws here.
    DSBLEGender gender = toGenderEnum(profile.gender);
    List<BandTask> tasks = new ArrayList<>();

    // The first DSBLEUserInfo argument comes from strideDouble times 3, rounded to the nearest
    // int.
    DSBLEUserInfo userInfo = new DSBLEUserInfo(Math.round((float) (profile.strideDouble * 3)), profile.height, gender, profile.getAge());
    tasks.add(new BandTask(DSBLEBandFuncType.userInfo, userInfo, null));
    tasks.add(new BandTask(DSBLEBandFuncType.gender, gender, null));
    tasks.add(new BandTask(DSBLEBandFuncType.age, profile.getAge(), null));
    return tasks;
  }

  public boolean isBandReady() {
    Device band = BLEAPIManager.Companion.getInstance().getBand();
    return band != null && band.isReady();
  }

  protected void sendTimeSettings() {
    Calendar cal = Calendar.getInstance();
    runTask(new BandTask(DSBLEBandFuncType.time, cal.getTime(), null));
    // getOffset takes the current instant, so daylight saving is included. The result is converted
    // from ms to seconds, so UTC+5:30 gives 19800000 / 1000 = 19800.
    runTask(new BandTask(DSBLEBandFuncType.timezone, cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 1000, null));
  }

  @Override
  public void getSteps(ResultCallback cb) {
    runTask(new BandTask(DSBLEBandFuncType.setPace, null, cb));
  }

  @Override
  public void getVersion(ResultCallback cb) {
    // Both a missing band and a band that is not ready report (null, false) to cb.
    if (!this.isConnected()) {
      cb.onResult(null, false);
      return;
    }

    Band band = BLEAPIManager.Companion.getInstance().getBand();
    if (band == null || !band.isReady()) {
      cb.onResult(null, false);
      return;
    }
    // The version is requested directly with makeFunc and a VersionCallback, not as a BandTask.
    band.makeFunc(DSBLEBandFuncType.version, null, new VersionCallback(this, cb));
  }

  public void sendSettings() {
    this.onBound();
  }

  protected DSBLEGender toGender(boolean male) {
    return male ? DSBLEGender.male : DSBLEGender.female;
  }

  @Override
  public void setGoal(int goal, ResultCallback cb) {
    this.runTask(new BandTask(DSBLEBandFuncType.target, goal, cb));
  }

  /**
   * BandState's syncDateTime: DateChangedReceiver calls it when the date, time or zone changes, and
   * the band gets the time again.
   */
  @Override
  public void syncDateTime() {
    sendTimeSettings();
  }

  private boolean[] parseWeekdays(String value) {
    // Reads only the first seven characters, so a shorter string throws
    // StringIndexOutOfBoundsException. "0110000" sets indexes 1 and 2.
    boolean[] weekdays = new boolean[7];
    // One flag per character, '1' means the day is set
    for (int i = 0; i < weekdays.length; i++) {
      weekdays[i] = "1".equals(String.valueOf(value.charAt(i)));
    }
    return weekdays;
  }

  void handleMessage(Message msg) {
    // what 1 is the message onBandData sends with a syncTimeoutMs delay. Other values are ignored.
    switch (msg.what) {
      case 1:
        this.notifyBandReady();
        break;
      default:
        break;
    }
  }

  void handleNotify(DSBLEAutoType type, Object data) {
    Logger.logDebug("D15Band", "On got noti data: " + type + " - " + data);
    switch (type) {
      case checkHR:
        if (data != null) {
          // Non-Integer data is parsed from its toString, so "72" gives 72 and non-numeric text
          // throws NumberFormatException.
          if (data instanceof Integer) {
            HeartRateDao.getProvider().insertTestRecord((Integer) data, getAddress());
          } else {
            HeartRateDao.getProvider().insertTestRecord(Integer.parseInt(data.toString()), getAddress());
          }
        }
        // The callback stored by checkHeartRate is called once with the raw data and then cleared.
        if (heartRateCallback != null) {
          heartRateCallback.onResult(data, true);
          heartRateCallback = null;
        }
        Logger.logDebug("D15Band", "On got heartrate: " + data);
        break;
      case calorie:
        Logger.logDebug("D15Band", "Calorie got: " + data);
        break;
      case findPhone:
        FindMyPhoneAlarm.getInstance().notifyFindMyPhone();
        break;
      case sos:
        clearDeviceState();
        break;
      default:
        break;
    }
  }

  @Override
  public void setAuthorised(boolean status) {
    // Only a true status stores the current time in ms, as a string, under lastSyncedTime.
    if (status)
      AppPreferences.getInstance().put("lastSyncedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
    super.setAuthorised(status);
  }

  @Override
  protected void requestAuthorisation() {
    Logger.logDebug("D15Band", "Requesting authorisation");
    // When not connected this returns without notifying anyone.
    if (!this.isConnected()) return;
    Band band = BLEAPIManager.Companion.getInstance().getBand();
    // The bind callback is set before the bind task is sent, so it is already in place when the
    // band answers.
    band.setBindCallback(this);
    runTask(new BandTask(DSBLEBandFuncType.bind, null, null));
  }

  protected boolean runTaskBlocking(Band band, BandTask task) throws InterruptedException {
    if (band == null || !band.isReady()) {
      if (task.callback != null) task.callback.onResult(null, false);
      return false;
    }

    // Swaps the caller's callback for a ResultLatch tied to this task and latch, then restores it
    // after the wait.
    final ResultCallback cb = task.callback;
    CountDownLatch latch = new CountDownLatch(1);
    task.callback = new ResultLatch(this, task, latch);
    runTaskOnBand(band, task);

    // The count is checked first, so a result that arrived while runTaskOnBand was still running
    // skips the wait.
    if (latch.getCount() > 0) latch.await();
    if (cb != null) cb.onResult(task.payload, task.result);
    // Restore the caller's callback.
    task.callback = cb;
    return task.result != null && task.result;
  }

  @Override
  public void syncDob(long birthday, ResultCallback cb) {
    // This temporary profile only turns the birthday into an age. The stored profile is not
    // changed.
    UserProfile profile = new UserProfile();
    profile.dateOfBirth = birthday;

    if (!this.isConnected()) {
      cb.onResult(null, false);
      return;
    }

    this.runTask(new BandTask(DSBLEBandFuncType.age, profile.getAge(), cb));
  }

  @Override
  public void sendSteps(int steps, ResultCallback cb) {
    Calendar cal = Calendar.getInstance();

    // Runs in order, and a failure stops the later tasks: time, then zone offset in seconds, then
    // setPace with steps. Only the last task reports to cb directly.
    this.runOnLooper(
            cb,
            new BandTask(DSBLEBandFuncType.time, cal.getTime(), null),
            new BandTask(DSBLEBandFuncType.timezone, cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 1000, null),
            new BandTask(DSBLEBandFuncType.setPace, steps, cb)
    );
  }

  @Override
  public void disconnect(BandCommunicator.ConnectionListener connectionListener) {
    Logger.logDebug("D15Band", "Disconnecting band: " + getAddress());
    BLEAPIManager.Companion.getInstance().disconnectWithMac(getUpperCaseAddress());
    // The listener is told true straight after the disconnect request is made, without waiting for
    // the band.
    connectionListener.onConnectionChanged(true);

  }

  @Override
  public void setHourFormat(boolean hour12, ResultCallback cb) {
    DSBLEHourSystemType type = DSBLEHourSystemType.Hour24;
    if (hour12) type = DSBLEHourSystemType.Hour12;
    this.runTask(new BandTask(DSBLEBandFuncType.hourSystem, type, cb));
  }

  @Override
  public void findBand(ResultCallback cb) {
    this.runTask(new BandTask(DSBLEBandFuncType.findBand, null, cb));
  }

  @Override
  public void pushData(DSBLEPushData pushData) {
    runTask(new BandTask(DSBLEBandFuncType.push, pushData, null));
  }

  @Override
  public void setBrightness(String brightness, ResultCallback cb) {
    DSBLEBrightType type = DSBLEBrightType.medium;
    // Any other string keeps medium, and a null string throws NullPointerException at the switch.
    switch (brightness) {
      case "low":
        type = DSBLEBrightType.low;
        break;
      case "medium":
        type = DSBLEBrightType.medium;
        break;
      case "high":
        type = DSBLEBrightType.high;
        break;
    }

    runTask(new BandTask(DSBLEBandFuncType.bright, type, cb));
  }

  @Override
  public void syncUserInfo(long dob, boolean male, int weight, float height, ResultCallback cb) {
    if (!this.isConnected()) {
      cb.onResult(null, false);
      return;
    }
    UserProfile profile = UserDao.getProvider().getUser();
    if (profile == null) {
      cb.onResult(null, false);
      return;
    }
    // The age comes from the stored profile, not from dob. The height is rounded, so 170.6 gives
    // 171.
    this.sendUserInfo(Math.round(height), weight, male, profile.getAge(), cb);
  }

  public void sendUserInfo(int height, float weight, boolean male, int age, ResultCallback cb) {
    DSBLEGender gender = toGender(male);
    // The weight is rounded to the nearest int, so 70.4 gives 70. The three tasks run in order,
    // and cb receives only the combined result.
    DSBLEUserInfo userInfo = new DSBLEUserInfo(Math.round(weight), height, gender, age);
    runOnLooper(cb, new BandTask(DSBLEBandFuncType.userInfo, userInfo, null), new BandTask(DSBLEBandFuncType.gender, gender, null), new BandTask(DSBLEBandFuncType.age, age, null));
  }

  protected DSBLEGender toGenderEnum(String gender) {
    boolean male = gender.toLowerCase().equals("male");
    return toGender(male);
  }

  @Override
  public void setAlarm(int alarmNo, boolean enabled, String days, String time, ResultCallback cb) {
    try {
      boolean[] weekdays = parseWeekdays(days);
      // Indexes 1 to 6 fill the first six day flags and index 0 goes last, so "1000000" sets only
      // the final flag.
      DSBLEAlarm alarm = new DSBLEAlarm(alarmNo, enabled, time, weekdays[1], weekdays[2], weekdays[3], weekdays[4], weekdays[5], weekdays[6], weekdays[0]);
      this.runTask(new BandTask(DSBLEBandFuncType.alarm, alarm, cb));
    } catch (Exception ex) {
      ex.printStackTrace();
      cb.onResult(null, false);
    }
  }

  @Override
  public void setSedentary(int id, String startTime, String endTime, boolean enable, ResultCallback cb) {
    BLEDateUtil dateUtil = BLEDateUtil.INSTANCE;
    try {
      // Both times use the HHmm pattern, so "0930" is 09:30. A ParseException reports (null,
      // false) to cb.
      DSBLESedentary sedentary = new DSBLESedentary(id, enable, dateUtil.shareDateFormat("HHmm").parse(startTime),
              dateUtil.shareDateFormat("HHmm").parse(endTime));
      this.runTask(new BandTask(DSBLEBandFuncType.sedentary, sedentary, cb));
    } catch (ParseException ex) {
      ex.printStackTrace();
      cb.onResult(null, false);
    }
  }

  @Override
  public void downloadFile(int version, String type, OtaController.Callback cb) {
    // The updater is created once. Later calls reuse it, together with the callback from the first
    // call.
    if (firmwareUpdater == null) {
      firmwareUpdater = new FirmwareUpdater(this.getMac(), getAddress(), cb);
    }
    firmwareUpdater.startDownload(version, type);
  }

  @Override
  public void setConnected(boolean connected) {
    super.setConnected(connected);
    // Notifications are registered only when connected and already bound.
    if (connected && isBound()) registerBandNotify();
  }

  protected boolean runTasks(BandTask... tasks) throws InterruptedException {
    Band band = BLEAPIManager.Companion.getInstance().getBand();
    return runTasksOnBand(band, tasks);
  }

  protected boolean runTasksOnBand(Band band, BandTask... tasks) throws InterruptedException {
    boolean failed = false;
    for (BandTask task : tasks) {
      // After the first failure, the `!failed` test skips runTaskBlocking for the remaining tasks.
      // With A ok, B failing and C pending, C never runs and the method returns false.
      if (!failed && runTaskBlocking(band, task)) continue;
      failed = true;
    }

    return !failed;
  }

  /**
   * Runs a task on the current band.
   *
   * @param task task to run
   * @return false if the task's callback has already been notified.
   */
  protected boolean runTask(BandTask task) {
    Band band = BLEAPIManager.Companion.getInstance().getBand();
    return runTaskOnBand(band, task);
  }

  // Failed tasks returns null value.
  protected boolean runTaskOnBand(Band band, BandTask task) {
    if (band == null || !band.isReady()) {
      // A task without a callback counts as handled even when the band is not ready, so sequences
      // and timeouts go on as if it had been sent.
      if (task.callback == null) return true;
      task.callback.onResult(null, false);
      return false;
    }

    Logger.logDebug("D15Band", "Invoking sdk task: " + task.funcType + " - " + task.value);
    band.makeFunc(task.funcType, task.value, new ResultForwarder(this, task));
    // With runSync set, success is reported as soon as makeFunc returns, and false is returned
    // because the callback has already been notified.
    if (task.callback != null && task.runSync) {
      task.callback.onResult(null, true);
      return false;
    } else {
      return true;
    }
  }

  protected void runOnLooper(ResultCallback cb, BandTask... tasks) {
    // The sequence runs on the worker thread, and its overall result is posted to the caller's
    // looper.
    postTasks(currentLooper(), cb, tasks);
  }

  private void postTasks(Looper looper, ResultCallback cb, BandTask... tasks) {
    this.workerHandler.post(new SyncTask(this, looper, tasks, cb));
  }

  void notifyResult(Looper looper, boolean result, ResultCallback cb) {
    if (cb == null) return;
    // A null cb drops the result. Otherwise a NotifyTask is posted to the given looper, so cb runs
    // on that looper's thread.
    new Handler(looper).post(new NotifyTask(this, cb, result));
  }
}

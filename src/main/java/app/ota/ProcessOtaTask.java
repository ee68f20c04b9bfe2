package app.ota;

/**
 * The update thread: runs the update, then reports it finished, or failed with its error code.
 */
class ProcessOtaTask implements Runnable {
    final OtaManager owner;

    ProcessOtaTask(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        // Reset before each run so the previous update's result doesn't carry into this report.
        owner.errorCode = OtaManager.ERROR_FW_UPDATE_OK;
        owner.updateDone = false;
        owner.performUpdate(owner.firmware);
        if (owner.updateDone) {
            owner.listener.onOTAManagerFinished();
        } else {
            // The bracketed updateCount tells repeated attempts apart in the message.
            owner.listener.onOTAManagerError("[" + owner.updateCount + "] Update Fail, Error code : " + owner.errorCode, owner.errorCode);
        }
    }
}

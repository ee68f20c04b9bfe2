/*
 * Callback interface for OtaManager users; the manager calls it to report start, progress
 * percentages, status text and errors with a code.
 */
package app.ota;

public interface OtaListener {
    void onOTAManagerStarted();
    void onOTAManagerEvent(int event);
    void onOTAManagerProgress(int progress);
    void onOTAManagerMessage(String message);
    void onOTAManagerInform(String information);
    void onOTAManagerError(String error, int code);
    void onOTAManagerFinished();
}

/*
 * A Runnable that hands a non-empty track url to LogExporter.controller.addTrackId once
 * LogExporter reports it is initialized; any exception is printed and swallowed.
 */
package app.playlist;

final class TrackLoadTask implements Runnable{

    final String trackUrl;

    TrackLoadTask( String url) {
        trackUrl = url;
    }

    @Override
    public void run() {
        try {
            if (LogExporter.isInitialized()) {
                if (trackUrl != null && !trackUrl.isEmpty())
                 LogExporter.controller.addTrackId(trackUrl);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Runnable that RequestTask posts to the main looper; when run, it hands the stored exception to
 * the task's callback.onFailure.
 */
package com.belravio.http;

class ErrorNotifier implements Runnable {

    final HttpClient.RequestTask task;
    final Exception error;

    ErrorNotifier(HttpClient.RequestTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
            task.callback.onFailure(error);
        }
}

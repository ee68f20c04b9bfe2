/*
 * Runnable posted to the main looper that tells the task's callback the request stayed
 * unauthorized.
 */
package com.belravio.http;

class UnauthorizedNotifier implements Runnable {

    final HttpClient.RequestTask task;

    UnauthorizedNotifier(HttpClient.RequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onUnauthorized();
    }
}

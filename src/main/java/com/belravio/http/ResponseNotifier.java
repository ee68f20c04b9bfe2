/*
 * Runnable that RequestTask posts to the main looper; when run, it passes the captured status code
 * and body to the task's callback.onResponse.
 */
package com.belravio.http;

class ResponseNotifier implements Runnable {

    final HttpClient.RequestTask task;
    final int code;
    final String body;

    ResponseNotifier(HttpClient.RequestTask task, int code, String body) {
        this.task = task;
        this.code = code;
        this.body = body;
    }

    @Override
    public void run() {
            task.callback.onResponse(code, body);
        }
}

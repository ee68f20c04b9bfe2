/*
 * IOException reported after repeated 307 answers; it keeps its own message field, and getMessage
 * returns that field.
 */
package com.belravio.http;

import java.io.IOException;

public class TooManyRedirectException extends IOException {
    private String message;

    public TooManyRedirectException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}

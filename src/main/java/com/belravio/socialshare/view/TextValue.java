/*
 * Mutable holder for a single string, null until setText is called.
 */
package com.belravio.socialshare.view;

public class TextValue {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

/*
 * Adds one abstract query, isTogglable, to Template; no code here reads it.
 */
package com.belravio.socialshare.view.renderer;

public abstract  class ToggleTemplate extends Template {
    public abstract boolean isTogglable();
}

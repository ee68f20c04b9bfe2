/*
 * Empty base interface that every listener type accepted as a QueuedFragment presenter extends.
 */
package com.belravio.socialshare;

public interface Presenter {

}

/*
 * A marker subtype of ApplicationCallback that adds no methods.
 */
package com.solviria.study_watch_sdk.interfaces;

public interface CommandCallback extends ApplicationCallback {

}

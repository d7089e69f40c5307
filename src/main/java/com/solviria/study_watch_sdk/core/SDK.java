package com.solviria.study_watch_sdk.core;

/**
 * The connected watch handed to StudyWatchCallback.onSuccess. Nothing in this library calls a
 * member of it yet, so it holds none.
 */
public class SDK {
}

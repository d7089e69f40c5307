package com.dorbevan.tempsitter;

/** Adapter of synced records. The plugin only declares a field of this type. */
public class DatalistAdapter {
}

package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.interfaces.GetterSetter;

/**
 * One field of a packet: its byte range (start inclusive, end exclusive; end -1 runs to the end of
 * the packet, -1/-1 marks an encode-only field) and the GetterSetter that reads and writes it.
 */
public class Config {
    private final int start;
    private final int end;
    private final GetterSetter getterSetter;

    public Config(int start, int end, GetterSetter getterSetter) {
        this.start = start;
        this.end = end;
        this.getterSetter = getterSetter;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public byte[] get() {
        return getterSetter.get();
    }

    public void set(byte[] bytes) {
        getterSetter.set(bytes);
    }
}

/*
 * Keeps unbind listeners in a copy-on-write set; they hear only success or failure.
 */
package com.vallelia.ble.callback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UnbindCallBack {
    /** The registered callbacks, each kept once. */
    public static final Set<ICallBack> REGISTERED = new CopyOnWriteArraySet<>();

    public interface ICallBack {
        void onSuccess();

        void onFailed();
    }
}

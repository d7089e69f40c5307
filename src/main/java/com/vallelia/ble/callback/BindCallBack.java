package com.vallelia.ble.callback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BindCallBack {
    /** The registered callbacks, each kept once. */
    public static final Set<ICallBack> REGISTERED = new CopyOnWriteArraySet<>();

    /** Why a bind failed other than by the band's refusal. */
    public enum BindFailedError {
        /** The band answered with an error code. */
        DEVICE_ERROR
    }

    public interface ICallBack {
        void onNeedAuth();

        void onCancel();

        void onReject();

        void onFailed(BindFailedError bindFailedError);

        void onSuccess();
    }
}

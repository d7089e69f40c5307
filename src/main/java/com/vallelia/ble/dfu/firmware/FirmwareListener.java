/*
 * Callbacks: a version check reports a new version, no new version, or failure; a download reports
 * start, progress, success or failure.
 */
package com.vallelia.ble.dfu.firmware;

/**
 * 固件检查与下载的回调
 */
public interface FirmwareListener {

    interface ICheckNewVersionListener {
        /** 服务器上有比当前更新的固件 */
        void onNewVersion(CheckNewVersionResponse response);

        void onNoNewVersion(CheckNewVersionResponse response);

        void onFailed();
    }

    interface IDownloadListener {
        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onFailed();
    }
}

/*
 * Asks the update server, in a blocking call, for the newest firmware of a device model, and tells
 * the listener how it compares with the device's current version. The server URL is read lazily
 * from a string resource looked up by name, unless setServerUrl set it first, and is then kept in
 * a static field. Because the request blocks, Android does not allow it on the main thread.
 */
package com.vallelia.ble.dfu.firmware;

import android.content.Context;

import com.vallelia.ble.common.AppContext;
import com.vallelia.ble.logs.LogTool;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 向升级服务器查询最新固件: GET {serverUrl}?deviceId=..&version=..,
 * 应答为 CheckNewVersionResponse 的 JSON。服务器地址是应用的设置 firmware_server_url (字符串资源),
 * setServerUrl 可以替换它。
 */
public class FirmwareVersionChecker {
    /**
     * Null means not yet resolved; setting null makes the next check read the resource again.
     */
    private static String sServerUrl;

    public static void setServerUrl(String serverUrl) {
        sServerUrl = serverUrl;
    }

    private static String serverUrl() {
        if (sServerUrl == null) {
            Context context = AppContext.getContext();
            // serverUrl() is called while building the request, before the try block, so an
            // exception raised here reaches the caller rather than onFailed.
            sServerUrl = context.getString(context.getResources()
                    .getIdentifier("firmware_server_url", "string", context.getPackageName()));
        }
        return sServerUrl;
    }

    static void checkNewVersion(CheckNewVersionPara para, FirmwareListener.ICheckNewVersionListener listener) {
        Request request = new Request.Builder()
                .url(serverUrl() + "?deviceId=" + para.deviceId + "&version=" + para.version)
                .build();
        // try-with-resources closes the response and its body; a new OkHttpClient is created for
        // every check.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx status, or a null from the parser, ends in onFailed.
            CheckNewVersionResponse versionResponse = response.isSuccessful()
                    ? VersionResponseParser.parseResponse(response.body().string()) : null;
            if (versionResponse == null) {
                listener.onFailed();
            } else if (versionResponse.version > para.version) {
                listener.onNewVersion(versionResponse);
            } else {
                listener.onNoNewVersion(versionResponse);
            }
        } catch (Exception e) {
            LogTool.e("FIRMWARE_LOG", e.toString());
            listener.onFailed();
        }
    }
}

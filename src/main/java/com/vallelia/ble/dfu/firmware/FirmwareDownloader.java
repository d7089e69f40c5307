/*
 * Gives the firmware update flow two static entry points. One checks for a new version by passing
 * the request straight to FirmwareVersionChecker. The other downloads a file over HTTP with OkHttp
 * and writes it into a folder, reporting start, percentage progress, success or failure through
 * the listener. The download uses a synchronous execute(), so it blocks the calling thread until
 * the copy ends or fails.
 */
package com.vallelia.ble.dfu.firmware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 固件升级包下载服务
 */

public class FirmwareDownloader {

    /**
     * 检查固件版本
     * @param iCheckNewVersionListener  回调监听
     */
    public static void checkNewVersion(CheckNewVersionPara para,FirmwareListener.ICheckNewVersionListener iCheckNewVersionListener){
        FirmwareVersionChecker.checkNewVersion(para,iCheckNewVersionListener);
    }


    //文件下载
    public static void downloadFile(String url , String path ,String fileName,FirmwareListener.IDownloadListener iDownloadListener){
        // A new client is built on every call, so no connection pool or settings are shared
        // between downloads.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            // The target is path, the platform separator, then fileName, e.g. "/sdcard/dfu" and
            // "fw.zip" give "/sdcard/dfu/fw.zip".
            String filePath = path + File.separator + fileName;
            File fileFolder = new File(path);
            // Missing parent folders are created first, since FileOutputStream cannot open a file
            // in a folder that does not exist.
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            // onStart fires before the request is sent, so a failed request still produces onStart
            // followed by onFailed.
            iDownloadListener.onStart();
            // the response, its body and the file are closed however the copy ends
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status reports onFailed without creating or touching the target file.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    long totalLen = responseBody.contentLength();
                    long currentLen = 0;
                    InputStream in = responseBody.byteStream();
                    try (OutputStream outputStream = new FileOutputStream(filePath)) {
                        byte[] buffer = new byte[1024 / 2];
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                            currentLen += len;
                            // a server that sends no length (-1, chunked) gives no percentage
                            if (totalLen > 0) {
                                // The percentage is rounded from a float division, e.g. 256 of
                                // 1000 bytes gives 25.6, reported as 26. It is reported after
                                // every 512-byte chunk, so the same value can repeat.
                                int progress = Math.round((currentLen * 100) / (totalLen * 1.0f));
                                iDownloadListener.onProgress(progress);
                            }
                        }
                    }
                    // onSuccess is called only after the try-with-resources has closed and flushed
                    // the output file.
                    iDownloadListener.onSuccess();
                } else {
                    iDownloadListener.onFailed();
                }
            }
        } catch (Exception e) {
            // Any exception ends here and reports onFailed. This includes exceptions thrown by the
            // listener's own onProgress or onSuccess, so onFailed can follow an onSuccess call.
            e.printStackTrace();
            iDownloadListener.onFailed();
        }
    }
}

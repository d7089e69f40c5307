/*
 * Logs the raw version-check text, then maps it to CheckNewVersionResponse with JsonHelper,
 * returning null when parsing throws.
 */
package com.vallelia.ble.dfu.firmware;

import com.vallelia.ble.common.JsonHelper;
import com.vallelia.ble.logs.LogTool;

class VersionResponseParser {
    static CheckNewVersionResponse parseResponse(String response){
        LogTool.f("FIRMWARE_LOG",response);
        CheckNewVersionResponse checkNewVersionResponse = null;
        try {
            checkNewVersionResponse = JsonHelper.fromJson(response,CheckNewVersionResponse.class);
        }catch (Exception e){
            LogTool.e("FIRMWARE_LOG",e.toString());
            return null;
        }
        // The result can also be null if JsonHelper returns null for the input without throwing.
        return checkNewVersionResponse;
    }
}

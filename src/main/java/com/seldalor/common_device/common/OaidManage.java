/*
 * Fetches the device's OAID advertising identifier asynchronously through the OAID library and
 * passes it to the caller's callback. The lookup is skipped entirely on API 26 and below, and an
 * exception while starting it is only printed.
 */
package com.seldalor.common_device.common;

import android.content.Context;
import android.os.Build;

import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

public class OaidManage {

    /**
     * 初始化oaid
     * @param context
     */
    public static void initOaid(Context context, IOaidCallback oaidCallback){
        try{
            // The comparison is strictly greater than O (API 26), so API 27 and newer make the
            // request; on older versions the callback is never invoked.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                DeviceID.getOAID(context, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        HmLogUtils.d("oaid 基础库==>" + oaid);
                        // The callback may be null, in which case the identifier is only logged.
                        if(oaidCallback != null){
                            oaidCallback.onOaidCallback(oaid);
                        }
                    }
                    @Override
                    public void onOAIDGetError(Throwable throwable) {
                        // On failure the error is only logged; the caller's callback gets no call,
                        // so it must not wait for one.
                        HmLogUtils.d("oaid 基础库==>" + throwable.toString());
                        throwable.printStackTrace();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

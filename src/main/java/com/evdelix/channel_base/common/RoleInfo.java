/*
 * Reports a role event to the user-data endpoint. uploadRoleInfo maps the action type to an event
 * name, posts it with the user id and access token, and returns at once. The response arrives
 * later in the callback, which only logs, except that a successful upload stores the current epoch
 * second in the shared static SDK_CAN_RESET_TIME.
 */
package com.evdelix.channel_base.common;

import com.evdelix.channel_base.constants.ChannelConstants.SdkMsg;
import com.evdelix.channel_base.constants.UrlConstants;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RoleInfo{

    // 进服
    public static final int ENTER_SERVER = 1;
    /**
     * UPDATE_LEVEL, like any value other than 1 or 2, is sent as the "upload_role" event.
     */
    public static final int CREATE_ROLE = 2;
    public static final int UPDATE_LEVEL = 3;
    /**
     * Epoch seconds of the last upload the server accepted. It stays 0 until one succeeds and is
     * written only inside the response callback.
     */
    public static int SDK_CAN_RESET_TIME;
    public static final String TYPE_ENTER_SERVER = "enter_server";
    public static final String TYPE_CREATE_ROLE = "create_role";
    public static final String TYPE_UPLOAD_ROLE = "upload_role";


    /**
     * 上传上报角色信息.
     * @param accessToken   accessToken
     */
    public static void uploadRoleInfo( String userId,String accessToken , int actionType ){
        // A TreeMap iterates keys in sorted order, here access_token, event, user_id, whatever
        // order they are put in.
        Map<String,Object> param = new TreeMap<>();
        param.put("user_id",userId);
        param.put("access_token", accessToken);
        if (actionType == ENTER_SERVER){
            param.put("event",TYPE_ENTER_SERVER);
        }else if ( actionType == CREATE_ROLE ){
            param.put("event",TYPE_CREATE_ROLE);
        }else {
            param.put("event",TYPE_UPLOAD_ROLE);
        }

        BHttpUtil.postLumen(UrlConstants.UPLOAD_USER_DATA, param, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String responseJson) {
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    HmLogUtils.e("上报角色信息返回 = "+jsonObject.toString());
                    // optInt gives 0 when "ret" is missing, so a response without it falls to the
                    // network-exception branch.
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if ( ret == 1 ){
                        // optBoolean gives false when "content" is absent or not a boolean, which
                        // is logged as a failed upload.
                        boolean flag =  jsonObject.optBoolean("content");
                        if ( flag ){
                            HmLogUtils.d("上传成功");
                            // Milliseconds are divided by 1000 before the int cast; for example
                            // 1,234,567 ms becomes 1,234.
                            SDK_CAN_RESET_TIME = (int) (System.currentTimeMillis()/1000);
                        }else{
                            HmLogUtils.d("上传失败");
                        }
                    }else{
                        HmLogUtils.d(SdkMsg.NET_WORK_EXCEPTION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HmLogUtils.d(SdkMsg.DATA_EXCEPTION);
                }
            }
            // A transport failure is ignored, leaving SDK_CAN_RESET_TIME unchanged.
            @Override
            public void onFailure(int statusCode, IOException error) {
            }
        });
    }

}

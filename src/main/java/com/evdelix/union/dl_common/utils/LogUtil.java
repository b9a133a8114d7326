package com.evdelix.union.dl_common.utils;

import com.seldalor.common_utils.HmLogUtils;

/**
 * Forwards to HmLogUtils, so all of these logs share its one tag.
 */
public class LogUtil {

    public static void d(String msg) {
        HmLogUtils.d(msg);
    }

    public static void e(String msg) {
        HmLogUtils.e(msg);
    }
}

/*
 * Finds the build channel by opening the installed APK as a zip and scanning it for an entry whose
 * name carries a marker prefix, then caches the result in a static field for the process. If no
 * such entry exists, the name left over is empty, or the APK cannot be read, the fixed default
 * channel is returned.
 */
package com.seldalor.common_utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    /**
     * 获取渠道名称时的标志字段
     */
    private static final String CHANNEL_START_FLAG = "META-INF/evdelix_channel_";

    /**
     * 编译打包时生成的未知渠道的渠道常量值
     */
    private static final String UNKNOWN_CHANNEL = "evdelix_default";

    private static String channel;

    public static String getChannal(Context context) {
        // The field is non-null after the first call, because a failure stores the default, so
        // later calls skip the scan.
        if (channel != null)
            return channel;
        String path = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                // The first entry whose name contains the prefix wins, and the channel is the rest
                // of the name, e.g. "META-INF/evdelix_channel_abc" gives "abc".
                if (entryName.contains(CHANNEL_START_FLAG)) {
                    // replace strips every occurrence of the prefix, and contains lets the prefix
                    // sit anywhere in the entry path.
                    channel = entryName.replace(CHANNEL_START_FLAG, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (channel == null || channel.length() <= 0) {
            channel = UNKNOWN_CHANNEL;
        }
        return channel;
    }
}

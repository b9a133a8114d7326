/*
 * Static helpers over the app's bundled assets: one reads a text asset into a single string, one
 * tests whether a name is an asset file or a non-empty asset directory, and one copies an asset to
 * a file path through FileUtil. Each reports failure by its return value rather than by throwing.
 */
package com.seldalor.common_utils;

import android.content.Context;

import com.evdelix.union.dl_common.common.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 类描述：读取Assets文件夹的文件
 */
public class AssetsUtil {

    // 读取Assets目录下的文件名文件信息
    public static String readAssetsFile(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Line terminators are dropped, so a file with lines "a" and "b" comes back as
                // "ab"; on an IOException the text read so far is returned.
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    // Assets目录下是否有该文件或非空目录
    public static boolean fileExists(Context context, String fileName) {
        try {
            String[] names = context.getAssets().list(fileName);
            if (names != null && names.length > 0) {
                return true;
            }
            context.getAssets().open(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // 拷贝Assets目录下的文件到指定目录下
    public static boolean copyFileWithAssets(Context context, String assetsPath, String path) {
        try {
            InputStream input = context.getAssets().open(assetsPath);
            return FileUtil.copyFileWithStream(input,path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Static helpers for files: MD5 of a file, zip extraction, recursive delete, whole-file string
 * save and read, directory listing and stream copies. Most methods print failures and return a
 * neutral value (null, "", false or nothing) rather than throw. The exceptions are getMd5ByFile,
 * which can throw FileNotFoundException, and readFile, which throws IOException. saveInfoInFile
 * and readSaveFileStr form the string round trip used by DevicesInfoCache, and copyFileWithStream
 * relies on readFile.
 */
package com.evdelix.union.dl_common.common;

import android.util.Log;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public FileUtil() {
    }

    public static String getMd5ByFile(File file) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(file);

        String result;
        try {
            // Maps the whole file read-only, so the digest covers exactly file.length() bytes
            // without copying them into a heap array.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 makes the digest read as a positive number. toString(16) drops leading
            // zeros, so a digest whose first byte is 0x0f yields 31 hex characters instead of 32.
            BigInteger bi = new BigInteger(1, md5.digest());
            return bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            // Null covers any failure after the file is opened, such as a mapping error or a
            // missing MD5 algorithm.
            result = null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Extracts entries in archive order into the directory out. An IOException ends the loop early
     * and leaves the entries already written in place.
     */
    public static void decompression(String out, String zipFile) {
        try {
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));

            try {
                while(true) {
                    ZipEntry zipEntry = inZip.getNextEntry();
                    if (zipEntry == null) {
                        break;
                    }

                    String szName = zipEntry.getName();
                    // skip entries that would be written outside the target directory
                    File target = new File(out + File.separator + szName);
                    // Appending the separator rejects siblings that share a prefix. With out=/a/b,
                    // the entry ../b2/x resolves to /a/b2/x, which starts with /a/b but not with
                    // /a/b/, so it is skipped.
                    if (!target.getCanonicalPath().startsWith(new File(out).getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if (zipEntry.isDirectory()) {
                        // Directory entry names end with "/". The last character is cut off before
                        // the folder is built.
                        szName = szName.substring(0, szName.length() - 1);
                        File folder = new File(out + File.separator + szName);
                        folder.mkdirs();
                    } else {
                        File file = new File(out + File.separator + szName);
                        // createNewFile needs the parent folder to exist. An entry whose parent
                        // was not created by an earlier directory entry throws here, and the catch
                        // below then stops the whole extraction.
                        file.createNewFile();
                        try (FileOutputStream fileOut = new FileOutputStream(file)) {
                            byte[] buf = new byte[1024];

                            int len;
                            // On a ZipInputStream, read returns -1 at the end of the current
                            // entry, so each file receives only its own bytes.
                            while((len = inZip.read(buf)) != -1) {
                                fileOut.write(buf, 0, len);
                                fileOut.flush();
                            }
                        }
                    }
                }

                LogUtil.d("解压成功");
            } catch (IOException e) {
                e.printStackTrace();
            }

            inZip.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes depth-first, because File.delete removes a directory only once it is empty.
     */
    public static void delete(File dir) {
        if (!dir.exists()) {
            return;
        }

        if (dir.isFile()) {
            dir.delete();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for(int i = 0; i < files.length; ++i) {
                    delete(files[i]);
                }

                dir.delete();
            } else {
                dir.delete();
            }
        }

    }

    /**
     * Creates or truncates the file and writes the string in the platform default charset. Any
     * failure, such as a missing permission or a missing parent folder, is only printed.
     */
    public static void saveInfoInFile(String path, String content) {
        try {
            File file = new File(path);
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(content.getBytes());
            }
            LogUtil.d("saveInfoInFile:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" when the file is missing or reading fails, and never returns null.
     */
    public static String readSaveFileStr(String path) {
        String content = "";

        try {
            File file = new File(path);
            if (!file.exists()) {
                return content;
            }

            try (FileInputStream fis = new FileInputStream(path)) {
                int b = 0;
                byte[] buffer = new byte[1024];

                StringBuilder sb;
                // The loop body is empty because the append runs in the update clause. Reading
                // stops when read returns -1, and each 1024-byte chunk is decoded with the default
                // charset.
                for(sb = new StringBuilder(""); (b = fis.read(buffer)) > 0; sb.append(new String(buffer, 0, b))) {
                    ;
                }

                Log.d("msg", "readSaveFile: \n" + sb.toString());
                content = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Streams are closed however the copy ends; failures are only printed.
     */
    public static void copyFile(File src, File desc) {
        try (FileInputStream inputStream = new FileInputStream(src);
             FileOutputStream outputStream = new FileOutputStream(desc)) {
            byte[] buffer = new byte[1024];

            while(true) {
                int len;
                if ((len = inputStream.read(buffer)) == -1) {
                    outputStream.flush();
                    break;
                }

                outputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists only the direct children, not their subfolders, as absolute paths. Returns null when
     * path is not a readable directory, and an empty list for an empty one.
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            LogUtil.d("安装目录为空");
            return null;
        } else {
            List<String> paths = new ArrayList();

            for(int i = 0; i < files.length; ++i) {
                paths.add(files[i].getAbsolutePath());
            }

            return paths;
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readFile(InputStream input) throws IOException {
        // The whole stream is buffered in memory before it is returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            input.close();
        }
        return out.toByteArray();
    }

    /**
     * Writes the stream to path, replacing any file there; false when the copy fails.
     */
    public static boolean copyFileWithStream(InputStream input, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(readFile(input));
            } finally {
                // The output is closed even when readFile throws, and readFile has already closed
                // the input by then.
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

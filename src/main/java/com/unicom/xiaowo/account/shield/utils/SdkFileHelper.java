/*
 * All methods work on one fixed file, shield_sdk.jar in the app's files directory. writeSdk
 * replaces its contents, readSdk reads it back whole, and loadSdk builds a DexClassLoader over it.
 * That loader is kept in a static field and returned by getClassLoader. deleteSdk removes the file
 * and drops the loader, so getClassLoader returns null until the next loadSdk. readHeader gives
 * the first 16 bytes as text for checking how the file starts.
 */
package com.unicom.xiaowo.account.shield.utils;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用私有目录中的SDK文件：读写、校验头和加载
 */
public class SdkFileHelper {
    private static ClassLoader classLoader;

    private static File sdkFile(Context context) {
        return new File(context.getFilesDir(), "shield_sdk.jar");
    }

    /** 已加载SDK的类加载器，未加载时为 null */
    public static ClassLoader getClassLoader() {
        return classLoader;
    }

    public static InputStream openSdkStream(Context context) throws IOException {
        return new FileInputStream(sdkFile(context));
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** 文件头：前16个字节，不足时为空串 */
    public static String readHeader(byte[] buffer) {
        // ISO-8859-1 maps each byte to one char, so the header is always 16 chars and byte values
        // carry over unchanged.
        return buffer.length < 16 ? "" : new String(buffer, 0, 16, StandardCharsets.ISO_8859_1);
    }

    public static void writeBundledSdk(Context context, byte[] bytes) throws IOException {
        writeSdk(context, bytes);
    }

    public static void writeSdk(Context context, byte[] bytes) throws IOException {
        // FileOutputStream truncates any existing file, and try-with-resources closes it even if
        // write throws.
        try (FileOutputStream out = new FileOutputStream(sdkFile(context))) {
            out.write(bytes);
        }
    }

    public static byte[] readSdk(Context context) throws IOException {
        try (InputStream in = openSdkStream(context)) {
            return readBytes(in);
        }
    }

    public static void loadSdk(Context context) throws IOException {
        File file = sdkFile(context);
        // File.length is also 0 when the file does not exist, so a missing file fails here rather
        // than in DexClassLoader.
        if (file.length() == 0) {
            throw new IOException("empty sdk");
        }
        // The code cache directory receives the optimized output. The parent is this class's
        // loader, so classes in the file can resolve the app's classes.
        classLoader = new DexClassLoader(file.getPath(), context.getCodeCacheDir().getPath(), null,
                SdkFileHelper.class.getClassLoader());
    }

    public static void deleteSdk(Context context) {
        sdkFile(context).delete();
        classLoader = null;
    }
}

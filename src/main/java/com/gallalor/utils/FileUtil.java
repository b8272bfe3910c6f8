/*
 * Converts files to and from Base64 text and builds nested folders under the external storage
 * root.
 */
package com.gallalor.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    /**
     * 文件转base64字符串
     * return String
     */
    public static String encodeBase64File( String path) throws Exception {
        File  file = new File(path);
        // The whole file is read into one array sized from File.length(), so the file's size must
        // fit in an int.
        byte[] buffer = new byte[(int)file.length()];
        try (FileInputStream inputFile = new FileInputStream(file)) {
            inputFile.read(buffer);
        }
        // Base64.DEFAULT wraps the encoded output with line breaks.
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /***
     * base64字符串转二进制文件
     */
    public static void decodeBase64File(String base64Code,String targetPath) throws Exception {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        // FileOutputStream replaces any existing file at targetPath.
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            out.write(buffer);
        }
    }

    /***
     * 创建多级目录
     */
    public static void makeDirectories(String directoryPath) {
        // Each segment is appended in turn, so "a/b" creates <root>/a and then <root>/a/b.
        String[] dirArray = directoryPath.split("/");
        String pathTemp = Environment.getExternalStorageDirectory().toString();
        for (int i = 0; i < dirArray.length; i++) {
            pathTemp = pathTemp + "/" + dirArray[i];
            File newF = new File(pathTemp);
            if (!newF.exists()) {
                newF.mkdir();
            }
        }
    }
}

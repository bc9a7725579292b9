/*
 * Writes bitmaps as JPEG files into one fixed folder on external storage and deletes that folder
 * with its files. saveBitmap creates the folder when it is missing, and deleteDir removes its
 * direct files and then the folder itself.
 */
package com.bralevex.ziang.venus.utile;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册选图的临时文件夹：选中的图片压缩后存在这里，换图或离开页面时清空。
 */
public class FileUtils {

    /**
     * Resolved once, when the class loads.
     */
    private static final String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    /**
     * 保存图片到临时文件夹，文件名为 picName + ".JPEG"。 A null bitmap (a file that would not
     * decode) is skipped.
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        if (bm == null) {
            return;
        }
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder still does not exist,
            // FileOutputStream throws and the catch below prints it.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, picName + ".JPEG"));
            // JPEG at quality 90 out of 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清空临时文件夹（文件夹本身也删除）
     */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct children are deleted. A subfolder would stay, and then the final
                // dir.delete fails because the folder is not empty.
                file.delete();
            }
        }
        dir.delete();
    }
}

/*
 * Static helpers that check whether external storage is mounted, showing a toast when it is not.
 * They also delete a single regular file, given either a directory plus a name or a full path.
 */
package org.sydarel.file;

import android.os.Environment;

import java.io.File;

import org.sydarel.R;
import org.sydarel.util.toast.ToastHelper;

/**
 * 存储介质访问辅助类
 */
public class StorageUtil {

    /**
     * 判断存储介质是否可以访问
     */
    public static boolean isExternalStorageMounted() {

        // Any state other than MEDIA_MOUNTED counts as unavailable, including a read-only mount.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastHelper.showShortRes(R.string.invalid_storage);
            return false;
        }

        return true;
    }

    /**
     * 删除文件
     *
     * @param path      目录
     * @param filePath  文件名
     * */
    public static boolean deleteFileInDirectory(String path, String filePath) {

        File file = new File(path, filePath);

        // Short-circuits to false when the file is missing or is a directory. It returns true only
        // when delete actually succeeds.
        return (file != null) && file.exists() && !file.isDirectory() && file.delete();
    }

    /**
     * 删除文件
     *
     * @param filePath 文件名
     * */
    public static boolean deleteFile(String filePath) {

        File file = new File(filePath);

        return (file != null) && file.exists() && !file.isDirectory() && file.delete();
    }

}

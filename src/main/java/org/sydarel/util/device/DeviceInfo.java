/*
 * Reads device facts (manufacturer, model, telephony device id) and keeps a per-installation
 * identifier. getInstallationId writes a random UUID to an INSTALLATION file in the app's files
 * directory on the first call and returns the file's contents after that. The id therefore stays
 * the same until app data is cleared. The method is synchronized so concurrent first calls cannot
 * both write the file.
 */
package org.sydarel.util.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.sydarel.util.context.AppContext;

/**
 * 手机设备信息 辅助类
 */
public class DeviceInfo {

    /**
     * 获取手机厂商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获取手机型号
     * */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机设备 Id
     */
    public static String getDeviceId() {
        // Needs the READ_PHONE_STATE permission, otherwise a SecurityException is thrown. It may
        // return null on devices without telephony.
        return ((TelephonyManager) AppContext.getContext().
                getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * 安装标识：
     * 首次调用时生成 UUID 并保存到 INSTALLATION 文件，之后从该文件读取
     */
    public static synchronized String getInstallationId(Context context) {
        String installationId = "";

        // installationId starts empty, so every call reaches the file; the file, not memory, keeps
        // the id.
        if (TextUtils.isEmpty(installationId)) {
            // 安装文件
            File installation = new File(context.getFilesDir(), "INSTALLATION");

            try {
                if (!installation.exists()) writeInstallationFile(installation);
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                // IO failures surface as an unchecked RuntimeException wrapping the cause.
                throw new RuntimeException(e);
            }
        }

        return installationId;
    }

    /**
     * 读取设备ID
     * */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file; for a UUID string that is 36 bytes.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * 生成设备ID
     * */
    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // A random UUID formatted as five hex groups, for example 8-4-4-4-12 characters.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

}

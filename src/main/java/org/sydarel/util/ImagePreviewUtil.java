/*
 * Loads a bitmap away from the main thread with the shared ThreadPool executor, then posts it to a
 * Handler that decides how to show it. The message is handled on the handler's thread, so a
 * handler bound to the main looper can update views.
 */
package org.sydarel.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.sydarel.concurrent.ThreadPool;

/**
 * 大图预览：后台加载图片，以 msg.obj 发给 handler（ViewDelegate.handler 用 ImagePopupDialog 显示）。
 */
public class ImagePreviewUtil {

    /**
     * http(s) 地址（如 OSS 签名 URL）直接下载，其它 (content/file) 经 ContentResolver 读取。
     * The message is sent even when loading fails, with a null obj.
     */
    public static void showPreview(final Handler handler, final Uri uri, final Activity activity) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InputStream in = null;
                try {
                    String scheme = uri.getScheme();
                    // The scheme chooses the source: URL.openStream for web addresses,
                    // ContentResolver for content and file URIs.
                    if ("http".equals(scheme) || "https".equals(scheme)) {
                        in = new URL(uri.toString()).openStream();
                    } else {
                        in = activity.getContentResolver().openInputStream(uri);
                    }
                    // decodeStream returns null for data that is not an image, and that also
                    // reaches the handler as a null obj.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally, so the stream is released whether decoding succeeded or
                    // threw.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // obtainMessage takes a message from the pool with this handler as its target;
                // what stays 0.
                Message msg = handler.obtainMessage();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        });
    }
}

/*
 * Shows a bitmap in an ImageView clipped to a circle, by wrapping it in a RoundedBitmapDrawable
 * built with the app's resources.
 */
package org.sydarel.util.image;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import org.sydarel.util.context.AppContext;

/**
 * 图片操作辅助类
 * */
public class ImageUtil {

    // 将图片赋值到 ImageView 上，并设置为圆形
    public static void setCircularImage(ImageView imageView, Bitmap bitmap) {
        // 设置圆形
        RoundedBitmapDrawable drawable =
                RoundedBitmapDrawableFactory.create(AppContext.getContext().getResources(), bitmap);

        // Sets the corner radius to half of the bitmap's shorter side, so a square bitmap appears
        // as a full circle.
        drawable.setCircular(true);

        imageView.setImageDrawable(drawable);
    }
}

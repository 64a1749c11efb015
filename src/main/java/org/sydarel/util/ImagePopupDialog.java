/*
 * Shows a bitmap in a centred dialog with a transparent background that closes when the image is
 * tapped. The bitmap is scaled so its width is a chosen fraction of the screen width. Nothing is
 * shown when the activity is finishing or the dialog has no window.
 */
package org.sydarel.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class ImagePopupDialog {

    public static void showImagePopup(final Activity activity, int dialogLayoutId, int imageViewId, Bitmap bitmap, int widthDivisor) {
        if(!activity.isFinishing()){
            final View dialogView = LayoutInflater.from(activity).inflate(dialogLayoutId, null);
            final android.support.v7.app.AlertDialog imageDialog = DialogHelper.createDialog(activity,dialogView);
            Window dialogWindow = imageDialog.getWindow();
            if (dialogWindow != null) {
                android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                Rect rect = new Rect();
                View view = dialogWindow.getDecorView();
                view.getWindowVisibleDisplayFrame(rect);
                // The dialog width is the display width minus 60 pixels, so a 1080-pixel display
                // gives 1020.
                lp.width = activity.getWindowManager().getDefaultDisplay().getWidth() - 60; // 宽度

                // 设置窗口背景色为透明
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

                dialogWindow.setAttributes(lp);
                imageDialog.show();

                ImageView imageView = (ImageView) dialogView.findViewById(imageViewId);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the image is the dismiss action, and the isShowing check makes a
                        // second tap do nothing.
                        if (imageDialog.isShowing()) {
                            imageDialog.dismiss();
                        }
                    }
                });

                // Width and height of the source bitmap; only the width feeds the scale factor.
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                //获得屏幕宽度
                float windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                Matrix matrix = new Matrix();
                // widthDivisor divides the screen width and must be
                // positive. For example, a 1080-pixel screen with 2 gives a target of 540. A
                // 600-pixel-wide bitmap is then scaled by 0.9.
                float targetWidth = windowWidth / widthDivisor;
                float scale = targetWidth / bitmapWidth;
                // The same factor on both axes keeps the aspect ratio, so a 600x400 bitmap scaled
                // by 0.9 becomes 540x360.
                matrix.postScale(scale, scale);
                // The view shows the filtered, scaled bitmap made here, not the bitmap passed in.
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                imageView.setImageBitmap(scaledBitmap);
            }
        }
    }
}

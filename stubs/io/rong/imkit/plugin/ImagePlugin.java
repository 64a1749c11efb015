// Stand-in for RongCloud IMKit's io.rong.imkit.plugin.ImagePlugin (own small replacement, not the
// vendor's code): opens the system picker for an image. This replacement has no image message,
// so the picked image is not sent.
package io.rong.imkit.plugin;

import android.content.Intent;
import android.content.Context;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public class ImagePlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        currentFragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }
}

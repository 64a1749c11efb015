// Stand-in for RongCloud IMKit's io.rong.imkit.widget.provider.FilePlugin (own small replacement, not
// the vendor's code): opens the system picker for a file. This replacement has no file message, so
// the picked file is not sent.
package io.rong.imkit.widget.provider;

import android.content.Intent;
import android.content.Context;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class FilePlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        currentFragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 2);
    }
}

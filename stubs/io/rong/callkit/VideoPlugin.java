// Stand-in for RongCloud CallKit's io.rong.callkit.VideoPlugin (own code, not the vendor's): placing
// a video call needs the call service and the camera, which this app's build does not have, so
// onClick only tells the user that the call can't be placed.
package io.rong.callkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class VideoPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "视频通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Toast.makeText(currentFragment.getContext(), "无法发起视频通话", Toast.LENGTH_SHORT).show();
    }
}

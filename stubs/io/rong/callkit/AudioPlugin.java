// Stand-in for RongCloud CallKit's io.rong.callkit.AudioPlugin (own code, not the vendor's): placing
// a voice call needs the call service and the microphone, which this app's build does not have, so
// onClick only tells the user that the call can't be placed.
package io.rong.callkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "语音通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Toast.makeText(currentFragment.getContext(), "无法发起语音通话", Toast.LENGTH_SHORT).show();
    }
}

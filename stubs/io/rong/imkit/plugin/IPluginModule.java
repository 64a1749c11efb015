// Stand-in for RongCloud IMKit's io.rong.imkit.plugin.IPluginModule (own small replacement, not the
// vendor's code): one button of a conversation's input bar, labelled with its title.
package io.rong.imkit.plugin;

import android.content.Context;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * IMKit's interface also declares obtainDrawable and onActivityResult.
 */
public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);
}

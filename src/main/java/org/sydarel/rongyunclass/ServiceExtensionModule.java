/*
 * Replaces the default extension plugins with four fixed entries for every conversation type:
 * image, file and the state-gated audio and video plugins.
 */
package org.sydarel.rongyunclass;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ServiceExtensionModule extends DefaultExtensionModule{

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list is built on each call, and conversationType is ignored. The add order below
        // is the order of the returned list.
        List<IPluginModule> moduleList = new ArrayList<>();
        moduleList.add(new ImagePlugin());
        moduleList.add(new FilePlugin());
        moduleList.add(new ServiceAudioPlugin());
        moduleList.add(new ServiceVideoPlugin());
        return moduleList;
    }
}

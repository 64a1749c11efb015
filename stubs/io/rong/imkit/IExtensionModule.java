// Stand-in for RongCloud IMKit's io.rong.imkit.IExtensionModule (own small replacement, not the
// vendor's code): a module that supplies the plugins of a conversation's input bar.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}

// Stand-in for RongCloud IMKit's io.rong.imkit.RongExtension (own small replacement, not the vendor's
// code): the conversation input bar handed to a plugin's onClick; ConversationFragment draws the bar
// itself, so this carries nothing.
package io.rong.imkit;

public class RongExtension {
}

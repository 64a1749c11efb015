// Stand-in for RongCloud IMKit's io.rong.imkit.RongExtension (own small replacement, not the vendor's
// code): the conversation input bar handed to a plugin's onClick; this replacement puts no input bar
// on screen, so it is the type only.
package io.rong.imkit;

public class RongExtension {
}

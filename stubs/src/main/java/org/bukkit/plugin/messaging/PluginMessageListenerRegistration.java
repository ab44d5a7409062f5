// Stand-in for the Bukkit API: the plug-in never reads it, so it holds nothing.
package org.bukkit.plugin.messaging;

public final class PluginMessageListenerRegistration {
}

package com.norvonix.parent.listener;

/**
 * Watcher of the soft keyboard's open/closed state. The screens only declare a field of this
 * type and never create one, so it has no members yet.
 */
public class SoftKeyboardStateWatcher {
}

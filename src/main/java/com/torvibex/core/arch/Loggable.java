/*
 * Supplies a tag string, used here as the Android log tag.
 */
package com.torvibex.core.arch;

public interface Loggable {

    String getLogTag();
}

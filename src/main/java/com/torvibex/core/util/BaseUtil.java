/*
 * Gives utility subclasses one shared static application handle, read when the class initializes.
 */
package com.torvibex.core.util;

import com.torvibex.core.arch.CoreApplication;

public class BaseUtil {

	protected static CoreApplication app = CoreApplication.get();


}

/*
 * A fullscreen ad that can be checked for readiness before it is shown.
 */
package com.torvibex.core.ads;

public interface CoreFullscreenAd extends CoreAd {

   boolean isReady();

   void show();

}

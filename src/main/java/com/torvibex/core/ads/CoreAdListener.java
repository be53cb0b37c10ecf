/*
 * Callbacks for an ad's load, load failure code, open, leave and close.
 */
package com.torvibex.core.ads;

public interface CoreAdListener {

   void onAdLoaded();

   void onAdFailedToLoad(int errorCode);

   void onAdOpened();

   void onAdLeftApplication();

   void onAdClosed();

}

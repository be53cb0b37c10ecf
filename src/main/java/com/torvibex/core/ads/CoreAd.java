/*
 * Ad contract: set a unit id and listener, then load.
 */
package com.torvibex.core.ads;

public interface CoreAd {

   void setUnitId(String unitId);

   void loadAd();

   void setAdListener(CoreAdListener adListener);
}

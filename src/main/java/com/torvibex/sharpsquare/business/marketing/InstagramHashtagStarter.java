/*
 * Opens the SquareDroid hashtag page on Instagram by handing its fixed address to the inherited
 * link-starting base.
 */
package com.torvibex.sharpsquare.business.marketing;

import com.torvibex.core.ui.BaseLinkStarter;

public class InstagramHashtagStarter extends BaseLinkStarter {

  public InstagramHashtagStarter() {
    super(SQUAREDROID_HASHTAG_INSTAGRAM_LINK);
  }

  public static final String SQUAREDROID_HASHTAG_INSTAGRAM_LINK = "https://instagram.com/explore/tags/squaredroid/";
}

/*
 * Opens a translation-help page whose address is read from Firebase Remote Config under a fixed
 * key and then passed to the link-starting base.
 */
package com.torvibex.sharpsquare.business.marketing;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torvibex.core.ui.BaseLinkStarter;

public class TranslationHelpStarter extends BaseLinkStarter {

  public TranslationHelpStarter() {
    super(link);
  }

  public static final String TRANSLATION_HELP_DEFAULT_LINK = "https://translations.example/collaboration";
  public static final String TRANSLATION_HELP_REMOTE_CONFIG_KEY = "translation_help_link";

  /**
   * Read once, when the class is first initialized, before any constructor runs, so later Remote
   * Config updates do not change it for this process.
   */
  private static String link = FirebaseRemoteConfig.getInstance().getString(TRANSLATION_HELP_REMOTE_CONFIG_KEY);
}

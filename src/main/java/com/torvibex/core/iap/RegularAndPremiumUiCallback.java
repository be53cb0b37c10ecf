/*
 * Listener told whether the user is regular, premium, or has just bought premium; each method
 * takes the useless flag.
 */
package com.torvibex.core.iap;

import com.torvibex.core.arch.ui.fragment.FragmentListener;

public interface RegularAndPremiumUiCallback extends FragmentListener {

    void onRegularUser(boolean useless);

    void onPremiumUser(boolean useless);

    void onPremiumPurchased(boolean useless);

}

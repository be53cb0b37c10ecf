/*
 * Binds the start screen's layout to a presenter and carries out the presenter's display calls.
 * The constructor inflates the layout, looks up every view and sends the two photo-button clicks
 * to the presenter. The presenter then calls the show methods to fill two reusable marketing slots
 * with a listener, icon and label, to switch the rate-us panel and progress bar, and to open other
 * screens. A delayed "tada" on the second slot's icon runs through mainThreadHandler; showing a
 * buy button starts it, and pause or a bottom dialog cancels it. The options menu stays hidden
 * until setShouldShowMenu(true) asks for it to be rebuilt.
 */
package com.torvibex.sharpsquare.features.start;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.util.AnimationFactory;
import com.torvibex.core.util.GooglePlayUtil;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.AppViewDelegate;
import com.torvibex.sharpsquare.features.edit.EditActivity;
import com.torvibex.sharpsquare.features.purchase.ProIconProvider;
import com.torvibex.sharpsquare.features.settings.ui.GlobalAppSettingsActivity;

public class StartView extends AppViewDelegate<StartActivity, StartMvpContract.Presenter> implements StartMvpContract.View {

    /**
     * Delay in milliseconds before the first tada after a buy button is shown; the next constant
     * is the gap before the single repeat.
     */
    private static final int DELAY_ANIMATION_PRO = 1500;
    private static final int DELAY_ANIMATION_PRO_TWICE = 2000;

    @Nullable
    private ViewGroup instagramPostButton;

    @Nullable
    private ViewGroup profilePhotoButton;

    @Nullable
    private ViewGroup firstMarketingButton;

    @Nullable
    private ImageView firstMarketingIcon;

    @Nullable
    private TextView firstMarketingTextView;

    @Nullable
    private ViewGroup secondMarketingButton;

    @Nullable
    private ImageView secondMarketingIcon;

    @Nullable
    private TextView secondMarketingTextView;

    @Nullable
    private ViewGroup rateUsView;

    @Nullable
    private ViewGroup rateUsContainer;

    @Nullable
    private TextSwitcher rateUsTitle;

    @Nullable
    private TextSwitcher rateUsMessage;

    @Nullable
    private Button rateUsPositiveButton;

    @Nullable
    private Button rateUsNegativeButton;

    @Nullable
    private ProgressBar progressBar;

    /**
     * Chooses the pro icon drawable, either the regular one or the discounted one, for the buy
     * buttons.
     */
    private ProIconProvider proIconProvider;

    /**
     * setContentView must run before the lookups, because findViewById searches the inflated
     * layout. The click and animation wiring below dereferences these fields directly, so
     * activity_start must contain every id looked up here.
     */
    public StartView(final StartActivity activity, ProIconProvider proIconProvider) {
        super(activity);
        this.proIconProvider = proIconProvider;

        setContentView(R.layout.activity_start);

        instagramPostButton = findViewById(R.id.instagram_photo);
        profilePhotoButton = findViewById(R.id.profile_photo);
        firstMarketingButton = findViewById(R.id.first_marketing_button);
        firstMarketingIcon = findViewById(R.id.first_marketing_image);
        firstMarketingTextView = findViewById(R.id.first_marketing_text);
        secondMarketingButton = findViewById(R.id.second_marketing_button);
        secondMarketingIcon = findViewById(R.id.second_marketing_icon);
        secondMarketingTextView = findViewById(R.id.second_marketing_text);
        rateUsView = findViewById(R.id.rate_us_view);
        rateUsContainer = findViewById(R.id.rate_us_container);
        rateUsTitle = findViewById(R.id.rate_us_title);
        rateUsMessage = findViewById(R.id.rate_us_message);
        rateUsPositiveButton = findViewById(R.id.rate_us_positive_button);
        rateUsNegativeButton = findViewById(R.id.rate_us_negative_button);
        progressBar = findViewById(R.id.progress);

        instagramPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onInstagramPostClick();
            }
        });

        profilePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onProfilePhotoClick();
            }
        });

        // The title and message are TextSwitchers, so each later setText in showRateUsInfo swaps
        // the text with these fade animations instead of replacing it instantly.
        rateUsTitle.setInAnimation(activity(), R.anim.alpha_fade_out);
        rateUsTitle.setOutAnimation(activity(), R.anim.alpha_fade_in);
        rateUsMessage.setInAnimation(activity(), R.anim.alpha_fade_out);
        rateUsMessage.setOutAnimation(activity(), R.anim.alpha_fade_in);
    }

    /**
     * Limits the repeat of the icon animation. Nothing shown resets it, so only the first
     * showBuyPremiumAnimation(true) on this view gets a second wiggle. The first run comes at 1500
     * ms and the repeat at 1500 + 2000 = 3500 ms; later calls give a single wiggle at 1500 ms.
     */
    private boolean proButtonAnimationRepeated;

    @Override
    public void showBottomDialog(DialogTextProvider dialogTextProvider, NegativeAction negativeAction, PositiveAction positiveAction) {
        showBuyPremiumAnimation(false);
        super.showBottomDialog(dialogTextProvider, negativeAction, positiveAction);
    }

    /**
     * Plays one tada on the second marketing icon. On its first run it reposts itself once and
     * sets the flag, so the chain stops after two plays.
     */
    private Runnable secondMarketingIconAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            AnimationFactory.tada(secondMarketingIcon, 1).start();
            if (!proButtonAnimationRepeated) {
                mainThreadHandler.postDelayed(this, DELAY_ANIMATION_PRO_TWICE);
                proButtonAnimationRepeated = true;
            }

        }
    };

    @Override
    public void showBuyPremiumAnimation(boolean needShow) {
        if (needShow) {
            mainThreadHandler.postDelayed(secondMarketingIconAnimationRunnable, DELAY_ANIMATION_PRO);
        } else {
            mainThreadHandler.removeCallbacks(secondMarketingIconAnimationRunnable);
        }
    }

    /**
     * Starts false, so onPrepareOptionsMenu returns false and the menu is not shown until the
     * presenter enables it.
     */
    private boolean shouldShowMenu;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {
            case R.id.menu_settings:
                presenter.onSettingsClick();
                isHandled = true;
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return shouldShowMenu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the single settings item and sets its icon through the delegate's getDrawable.
        // The true return allows the menu, and onPrepareOptionsMenu still decides whether it
        // appears.
        activity().getMenuInflater().inflate(R.menu.menu_settings, menu);
        menu.findItem(R.id.menu_settings).setIcon(getDrawable(R.drawable.ic_settings_24dp));
        return true;
    }

    @Override
    public View getViewForSnackbar() {
        // Snackbars attach to the layout's root view.
        return findViewById(R.id.root);
    }

    @Override
    public void pause() {
        super.pause();
        showBuyPremiumAnimation(false);
    }

    /**
     * These listeners are kept as fields because the two marketing slots are reused. Each show
     * method installs one of them on the shared slot, replacing whatever listener was there
     * before.
     */
    private View.OnClickListener onContactDeveloperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onContactDeveloperClick();
        }
    };

    private View.OnClickListener onShareWithFriendsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onShareWithFriendsClick();
        }
    };

    private View.OnClickListener onBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onBuyProClick();
        }
    };

    private View.OnClickListener onBuyDiscountProClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onBuyDiscountedProClick();
        }
    };

    private View.OnClickListener onHashtagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onHashtagClick();
        }
    };

    private View.OnClickListener onOtherAppsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onOtherAppsClick();
        }
    };

    private View.OnClickListener onHelpWithTranslationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onHelpWithTranslationClick();
        }
    };

    @Override
    protected AdView getAdBannerView() {
        return null;
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return null;
    }

    @Override
    protected NativeExpressAdView getNativeAdView() {
        return null;
    }

    @Override
    protected ViewGroup getNativeAdContainer() {
        return null;
    }

    @Override
    public void showBuyPremiumButton() {
        showBuyPremiumAnimation(true);
        setSecondMarketingButtonStuff(onBuyClickListener, proIconProvider.getProIconRes(false), R.string.buy_pro_version);
    }

    @Override
    public void showBuyDiscountedPremiumButton() {
        showBuyPremiumAnimation(true);
        setSecondMarketingButtonStuff(onBuyDiscountProClickListener, proIconProvider.getProIconRes(true), R.string.buy_pro_discounted_version);
    }

    @Override
    public void showSettingsUi() {
        GlobalAppSettingsActivity.start(activity());
    }

    @Override
    public void showHashtagButton() {
        setFirstMarketingButtonStuff(onHashtagClickListener, R.drawable.ic_hashtag_24dp, R.string.on_instagram);
    }

    @Override
    public void showOtherAppsButton() {
        setFirstMarketingButtonStuff(onOtherAppsClickListener, R.drawable.ic_pro_24dp, R.string.other_apps);
    }

    @Override
    public void showHelpWithTranslationButton() {
        setSecondMarketingButtonStuff(onHelpWithTranslationClickListener, R.drawable.ic_translation_24dp, R.string.translation_help);
    }

    @Override
    public void showContactDeveloperButton() {
        setSecondMarketingButtonStuff(onContactDeveloperClickListener, R.drawable.ic_mail_24dp, R.string.contact_us);
    }

    @Override
    public void showShareWithFriendsButton() {
        setSecondMarketingButtonStuff(onShareWithFriendsClickListener, R.drawable.ic_share_24dp, R.string.share_with_friends);
    }

    @Override
    public void showRateUsView(boolean show) {
        showView(rateUsView, show);
        showView(rateUsContainer, show);

        showFirstMarketingButton(false);
        showSecondMarketingButton(false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void showRateUsInfo(DialogTextProvider dialogTextProvider, final NegativeAction negativeAction, final PositiveAction positiveAction) {
        rateUsTitle.setText(dialogTextProvider.getTitle());
        rateUsMessage.setText(dialogTextProvider.getMessage());
        rateUsNegativeButton.setText(dialogTextProvider.getNegativeActionText());
        rateUsPositiveButton.setText(dialogTextProvider.getPositiveActionText());

        rateUsNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeAction.run();
            }
        });

        rateUsPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveAction.run();
            }
        });
    }

    @Override
    public void showEditUi(Uri imageUri, boolean forInstagram) {
        EditActivity.start(activity(), imageUri, forInstagram);
    }

    @Override
    public void showOtherAppsUi() {
        GooglePlayUtil.openAllAppsPageAtGooglePlay(activity());
    }

    @Override
    public void showProgress(boolean show) {
        showView(progressBar, show);
    }

    @Override
    public void showFirstMarketingButton(boolean show) {
        showView(firstMarketingButton, show, false);
        showView(firstMarketingIcon, show);
        showView(firstMarketingTextView, show);
    }

    @Override
    public void showSecondMarketingButton(boolean show) {
        showView(secondMarketingButton, show, false);
        showView(secondMarketingIcon, show);
        showView(secondMarketingTextView, show);
    }

    @Override
    public void setShouldShowMenu(boolean shouldShow) {
        shouldShowMenu = shouldShow;
        activity().invalidateOptionsMenu();
    }

    /**
     * Fills the slot first and then shows it, so the slot only becomes visible with its new
     * content.
     */
    private void setFirstMarketingButtonStuff(View.OnClickListener listener, @DrawableRes int iconId, @StringRes int stringId) {
        setMarketingStuff(firstMarketingButton, firstMarketingIcon, firstMarketingTextView, listener, iconId, stringId);
        showFirstMarketingButton(true);
    }

    private void setSecondMarketingButtonStuff(View.OnClickListener listener, @DrawableRes int iconId, @StringRes int stringId) {
        setMarketingStuff(secondMarketingButton, secondMarketingIcon, secondMarketingTextView, listener, iconId, stringId);
        showSecondMarketingButton(true);
    }

    /**
     * Writes the listener, drawable and string into the three views passed in. It dereferences all
     * three, so callers pass the slot fields looked up in the constructor.
     */
    private void setMarketingStuff(@Nullable ViewGroup button, @Nullable ImageView imageView, @Nullable TextView textView, View.OnClickListener listener, @DrawableRes int iconId, @StringRes int stringId) {
        button.setOnClickListener(listener);
        imageView.setImageDrawable(getDrawable(iconId));
        textView.setText(stringId);
    }

}

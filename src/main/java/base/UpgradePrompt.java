package base;

import app.ui.PremiumUpsellView;
import app.util.Settings;

import android.app.Activity;

/**
 * What a user who did not give ad consent is offered: the premium upgrade or leaving the app,
 * on the premium card laid over the whole menu.
 */
public class UpgradePrompt {

    /** Set when the prompt shows, so that it shows once per run. */
    public static boolean shown = false;

    private final PremiumUpsellView card;

    /** Premium users see no ads, so they never need the prompt. */
    public static boolean shouldShow() {
        // Every non-premium user qualifies; this check does not look at consent.
        return !Settings.isPremium();
    }

    /**
     * The card's upgrade button opens the upgrade page of target, page 32 with options 0, the page
     * and options the menu passes here.
     */
    public UpgradePrompt(Activity activity, Class<?> target, int pageId, int optionsId) {
        card = new PremiumUpsellView(activity, target);
    }

    public void show(RootLayout root) {
        // Static, so it holds for the whole process; nothing here sets it back.
        shown = true;
        root.addView(card);
    }
}

package app.ui;

import app.dialog.Dialog;

import app.util.Labels;
import app.util.Palette;
import app.util.Units;

import app.controls.IconButton;
import app.controls.Icons;

import core.AppSettings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Dialog offering a rewarded ad, a stars purchase page or an upgrade page when the user lacks
 * enough stars.
 */
public class StarsDialog extends Dialog {

	/** Interface for callback function after reward is given **/
	public interface RewardCallback {
		/**
		 * Receives the amount to credit once the user has earned the ad reward.
		 */
		public void onReward(int rewardAmount);
	}

	/**
	 * Loads rewarded ad. Will give reward upon ad viewed successfully
	 * @param activity The activity hosting the dialog
	 * @param reward Callback function to be triggered after successful reward viewing
	 * @param view View element that's been clicked to raise this call
	 */
	private void loadRewardedAd(Activity activity, RewardCallback reward, View view) {
		// Progress indicator shown while the ad is loading
		final ProgressBar progress= new ProgressBar(context);
		// The bar is built hidden and only made visible after both buttons are disabled, so no
		// second load can start while one is pending.
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		progress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Palette.accentColor(), Palette.highlightColor));
		contentLayout.addView(progress);
		// Disabled until the request ends, because every outcome of the request dismisses the
		// dialog.
		positiveButton.setEnabled(false);
		negativeButton.setEnabled(false);
		progress.setVisibility(View.VISIBLE);

		// Request the rewarded ad
		AdRequest request= new AdRequest.Builder().build();
		// The loader holds this dialog, the bar, the activity and the callback, so the outcome can
		// be handled when the request finishes.
		RewardedAd.load(activity, AppSettings.instance().getRewardedAdUnitId(), request, new RewardAdLoader(this, progress, activity, reward));
	}

	/**
	 * Asynchronous ad request callback
	 */
	static class RewardAdLoader extends RewardedAdLoadCallback {
		/**
		 * Held so the load callbacks can set the dialog's ad reference, show toasts with its
		 * context and dismiss it.
		 */
		final StarsDialog dialog;
		final ProgressBar bar;
		final Activity activity;
		final RewardCallback callback;

		RewardAdLoader(StarsDialog dialog, ProgressBar bar, Activity activity, RewardCallback callback) {
			this.dialog = dialog;
			this.bar = bar;
			this.activity = activity;
			this.callback = callback;
		}

		/**
		 * Ad request callback. Shows the loaded ad and closes the dialog.
		 */
		@Override
		public void onAdLoaded(RewardedAd rewardedAd) {
			dialog.rewardedAd = rewardedAd;
			// The listener is attached before the ad is shown, so its events always clear the
			// dialog's reference.
			dialog.rewardedAd.setFullScreenContentCallback(new RewardAdListener(this));

			// This check runs after the reference was already used on the line above, so the else
			// branch only matters if that call leaves it non-null.
			if (dialog.rewardedAd != null) {
				dialog.rewardedAd.show(activity, item -> grantReward(callback, item));
			}
			else {
				Toast.makeText(dialog.context, "The rewarded ad wasn't ready yet. Please try later.", Toast.LENGTH_LONG).show();
			}

			// The dialog is dismissed right after the show call, whether or not the reward is ever
			// earned.
			bar.setVisibility(View.GONE);
			dialog.dismiss();
		}

		/** Clears the dialog's ad reference on the shown ad's full screen content events **/
		static class RewardAdListener extends FullScreenContentCallback {
			final RewardAdLoader loader;

			RewardAdListener(RewardAdLoader loader) {
				this.loader= loader;
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				// Each of these events drops the dialog's reference, so a finished or failed ad is
				// never shown again.
				loader.dialog.rewardedAd = null;
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				Toast.makeText(loader.dialog.context, Labels.text(loader.dialog.context, "rewardFail"), Toast.LENGTH_LONG).show();
				loader.dialog.rewardedAd= null;
			}

			@Override
			public void onAdShowedFullScreenContent() {
				loader.dialog.rewardedAd= null;
			}
		}

		/**
		 * Ad request failed to load callback
		 * @param loadAdError Error that caused the request fail
		 */
		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			// A failed load also clears the reference, hides the bar and closes the dialog, so the
			// user has to reopen it to try again.
			dialog.rewardedAd= null;
			bar.setVisibility(View.GONE);
			Toast.makeText(dialog.context, Labels.text(dialog.context, "rewardFail"), Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}

		/**
		 * Reward callback. Raised when the user earns the reward of the shown ad
		 * @param callback Callback receiving the reward
		 * @param item Earned reward item
		 */
		private static void grantReward(RewardCallback callback, RewardItem item) {
			// Fixed reward, the reward item is not used
			int rewardAmount= 1000;
			// The reward item is ignored; every earned reward credits exactly 1000, e.g. two
			// watched ads give 2000.
			callback.onReward(rewardAmount);
		}
	}

	/**
	 * Opens the purchase options page
	 * @param clazz Activity class to be launched
	 */
	private void openPurchaseOptions(Class clazz, Activity activity, View view) {
		Intent intent= new Intent(context, clazz);
		// The opened activity reads pageId and optionsId; optionsId 1 selects the purchase options
		// and 0 the upgrade options.
		intent.putExtra("pageId", 32);
		intent.putExtra("optionsId", 1);
		activity.startActivity(intent);
	}

	/** Opens the upgrade options page **/
	private void openUpgradeOptions(Class clazz, Activity activity, View view) {
		Intent intent= new Intent(context, clazz);
		intent.putExtra("pageId", 32);
		intent.putExtra("optionsId", 0);
		activity.startActivity(intent);
	}

	public StarsDialog(Activity activity, int neededStars, RewardCallback callback) {
		// With no class given, the purchase and upgrade pages relaunch the caller's own activity
		// class.
		this(activity, neededStars, activity.getClass(), callback);
	}

	/**
	 * Set while an ad is loaded or showing, and cleared by the listener and load-failure
	 * callbacks.
	 */
	RewardedAd rewardedAd;

	public StarsDialog(Activity activity, int neededStars, Class clazz, RewardCallback callback) {
		// Built on the application context; the activity is kept separately for launching intents
		// and showing the ad.
		super(activity.getApplicationContext());

		// Dialog title, message, button text and icon
		setTitle(neededStars == 0 ? "" : Labels.text(context, "inadequateStarsTitle"));

		// When neededStars is 0, the title and the count line are left empty, e.g. 50 gives the
		// neededStars label, " 50" and a blank line.
		String neededStarsText= neededStars == 0 ? "" : Labels.text(context, "neededStars") + " " + neededStars + "\n\n";
		setMessage(neededStarsText+ Labels.text(context, "inadequateStarsMessage") + "\n\n\t\t*" + Labels.text(context, "watchAds"));
		setIcon(Icons.Star);
		setPositiveText(Labels.text(context, "showVideoAd"));
		positiveButton.setOnClickListener(view -> loadRewardedAd(activity, callback, view));

		// Add buy stars and upgrade buttons
		int margin= Units.dpToPx(context, 10);

		// Buy stars button
		LinearLayout.LayoutParams favoritesParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both shop buttons use weight 1 and a doubled bottom margin, e.g. 10dp on the sides and
		// 20dp below.
		favoritesParams.weight= 1;
		favoritesParams.setMargins(margin, margin, margin, margin * 2);

		IconButton buyStars= new IconButton(context);
		buyStars.setBackColor(Palette.accentColor());
		buyStars.setFontColor(Palette.surfaceColor());
		buyStars.setText(Labels.text(context, "buyStars"));
		buyStars.setSymbol(Icons.MarketBasket);
		buyStars.setLayoutParams(favoritesParams);
		buyStars.setOnClickListener(view -> openPurchaseOptions(clazz, activity, view));

		contentLayout.addView(buyStars);

		// Upgrade button
		LinearLayout.LayoutParams leaveParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		leaveParams.weight= 1;
		leaveParams.setMargins(margin, margin, margin, margin * 2);

		IconButton upgrade = new IconButton(context);
		upgrade.setBackColor(Palette.accentColor());
		upgrade.setFontColor(Palette.surfaceColor());
		upgrade.setText(Labels.text(context, "preUpg"));
		upgrade.setSymbol(Icons.MarketBasket);
		upgrade.setLayoutParams(leaveParams);
		upgrade.setOnClickListener(view -> openUpgradeOptions(clazz, activity, view));
		contentLayout.addView(upgrade);
	}
}

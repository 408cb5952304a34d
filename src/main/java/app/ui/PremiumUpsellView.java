/*
 * Builds a card telling the user that a feature needs premium, with a rounded, raised panel
 * centered vertically that holds a title, a message and two buttons. The upgrade button starts the
 * activity class passed to the constructor with fixed integer extras, and the leave button
 * finishes the hosting activity. All sizes are scaled for density from 5 dp and 10 dp, and the
 * colours come from the palette's surface and accent values.
 */
package app.ui;

import app.controls.IconButton;
import app.controls.Icons;

import app.util.Labels;
import app.util.Palette;
import app.util.Units;

import core.BaseCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PremiumUpsellView extends BaseCard {
	public PremiumUpsellView(Activity activity, Class clazz) {
		super(activity);

		// Screen parameters
		int margin= Units.dpToPx(context, 10);
		int smallMargin= Units.dpToPx(context, 5);
		int surfaceColor= Palette.surfaceColor();
		int primaryColor= Palette.accentColor();

		// View configurations
		GradientDrawable shape= new GradientDrawable();
		shape.setColor(surfaceColor);
		// The corner radius reuses the 10 dp margin, so changing that margin also changes the
		// rounding.
		shape.setCornerRadius(margin);

		// Vertically centered card
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The card spans the width less 10 dp on each side, and its height follows its content.
		params.setMargins(margin, 0, margin, 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		// The layout that holds message of alert box and all other renders
		LinearLayout layout= new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackground(shape);
		layout.setLayoutParams(params);
		layout.setElevation(smallMargin);
		this.addView(layout);

		// Message display field
		LinearLayout.LayoutParams titleParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity= Gravity.CENTER_HORIZONTAL;
		titleParams.setMargins(margin, margin, margin, smallMargin);

		TextView title= new TextView(context);
		title.setTextColor(primaryColor);
		title.setTextSize(21);
		title.setLayoutParams(titleParams);
		title.setText(Labels.text(context, "premiumFeature"));
		layout.addView(title);

		// Create message label
		TextView message= new TextView(context);
		message.setTextColor(primaryColor);
		message.setTextSize(17);
		// The left padding is margin plus smallMargin, 15 dp, against 5 dp on the other sides.
		message.setPadding(margin + smallMargin, smallMargin, smallMargin, smallMargin);
		message.setText(Labels.text(context, "wannaPreUpg"));
		layout.addView(message);

		// Parent layout hosting the buttons
		LinearLayout.LayoutParams buttonsContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonsContainerParams.setMargins(smallMargin, margin, smallMargin, margin);

		// Layout for holding the buttons with weighted sum
		LinearLayout buttonsContainer = new LinearLayout(context);
		buttonsContainer.setOrientation(LinearLayout.VERTICAL);
		buttonsContainer.setLayoutParams(buttonsContainerParams);
		// A weight sum of 2 matches the two buttons added below, each given weight 1.
		buttonsContainer.setWeightSum(2);

		// Button layouts with proper weights
		LinearLayout.LayoutParams buttonParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.weight= 1;
		// Both buttons share this one params object, so editing it changes both.
		buttonParams.setMargins(smallMargin, margin, smallMargin, margin);

		// The upgrade now button
		IconButton upgrade = new IconButton(context);
		upgrade.setBackColor(primaryColor);
		upgrade.setFontColor(surfaceColor);
		upgrade.setText(Labels.text(context, "preUpg"));
		upgrade.setSymbol(Icons.MarketBasket);
		upgrade.setLayoutParams(buttonParams);
		// The target class is captured here and is used only when the button is tapped.
		upgrade.setOnClickListener(view -> openUpgradeOptions(clazz, view));

		// Leave button, finishes the activity
		IconButton leaveButton = new IconButton(context);
		leaveButton.setFontColor(surfaceColor);
		leaveButton.setBackColor(primaryColor);
		leaveButton.setText(Labels.text(context, "leave"));
		leaveButton.setSymbol(Icons.LogOut);
		leaveButton.setLayoutParams(buttonParams);
		leaveButton.setOnClickListener(this::onLeaveClicked);

		// Add two buttons to container
		buttonsContainer.addView(leaveButton);
		buttonsContainer.addView(upgrade);
		layout.addView(buttonsContainer);
	}

	/** Opens the upgrade options page **/
	private void openUpgradeOptions(Class clazz, View view) {
		// Launches the given class through the card's activity with two integer extras, pageId and
		// optionsId, whose meaning is left to the receiving activity.
		Intent intent= new Intent(context, clazz);
		intent.putExtra("pageId", 32);
		intent.putExtra("optionsId", 0);
		activity.startActivity(intent);
	}

	/**
	 * Leaving closes the whole hosting activity, not just the card.
	 */
	private void onLeaveClicked(View view) { activity.finish(); }
}

/*
 * Shows one language's locales as a titled radio list in a popup, and writes the user's choice to
 * LanguageStore. The constructor builds an empty, rounded list layout inside the popup's content.
 * populate shows the popup, then adds a title and a RadioGroup with one button per locale,
 * pre-checking the locale that LanguageStore holds for that language. Each button carries its
 * locale on its tag to onLanguageChecked, which stores it when the button becomes checked.
 */
package app.ui;

import app.util.Palette;
import app.util.Units;

import app.data.LanguageStore;

import app.dialog.BasePopup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Popup listing the locales of one language as radio-selectable entries.
 * When an entry is checked, its locale is passed to LanguageStore.
 */
public class LanguageSection extends BasePopup {
    private final int spacing;
    private final LinearLayout listLayout;

    /**
     * One listener instance is shared by every radio button built in populate.
     */
    private final CompoundButton.OnCheckedChangeListener checkListener = (compoundButton, checked)
            -> onLanguageChecked(compoundButton, checked);

    public LanguageSection(Context context) {
        super(context);
        useDefaultBackground();

        // 5 dp serves as the base unit for the margins, corner radius and elevation below.
        spacing = Units.dpToPx(this.context, 5);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(3 * spacing, 2 * spacing, 3 * spacing, 2 * spacing);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Palette.surfaceColor());
        gradientDrawable.setCornerRadius(spacing);

        listLayout.setBackground(gradientDrawable);
        listLayout.setLayoutParams(layoutParams);

        this.getContentLayout().addView(listLayout);
        listLayout.setClipToPadding(false);
        listLayout.setElevation(spacing);
    }

    private RadioButton createRadio(Locale locale) {
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(spacing * 2, 0, spacing * 2, 4 * spacing);

        RadioButton radioButton = new RadioButton(context);
        radioButton.setText(locale.getDisplayName());
        // The tag carries the locale back to onLanguageChecked.
        radioButton.setTag(locale);
        radioButton.setLayoutParams(layoutParams);
        // RadioGroup tracks the checked button by its id, so each button needs a unique id for the
        // group to uncheck the previous choice.
        radioButton.setId(View.generateViewId());
        // populate later replaces this text color with the palette's text color.
        radioButton.setTextColor(Palette.accent);
        radioButton.setTextSize(18);

        return radioButton;
    }

    /**
     * Fills the section with the given locales and shows it.
     * Passing a null or empty list leaves the section hidden. The language
     * display name of the first entry is used as the title.
     *
     * @param anchor view passed on when showing the popup
     * @param locales locales of a single language
     */
    public void populate(View anchor, List<Locale> locales) {
        // Returning before show keeps the popup hidden when the input is null or empty.
        if (locales == null || locales.isEmpty()) return;

        // Each call adds another title and radio group to the same list layout; nothing added by
        // earlier calls is removed.
        super.show(anchor);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.setMargins(0, spacing * 4, 0, spacing * 2);

        TextView titleTextView = new TextView(context);
        titleTextView.setLayoutParams(titleParams);
        titleTextView.setTextColor(Palette.textColor());
        // The title comes from the first locale only, since every entry is expected to share one
        // language.
        titleTextView.setText(locales.get(0).getDisplayLanguage());
        titleTextView.setTextSize(24);

        listLayout.addView(titleTextView);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        listLayout.addView(radioGroup);

        // The locale stored for this language starts checked.
        Locale selected = LanguageStore.getLocale(locales.get(0).getLanguage());

        for (int i = 0; i < locales.size(); i++) {
            RadioButton radioButton = createRadio(locales.get(i));
            radioButton.setTextColor(Palette.textColor());
            radioButton.setButtonTintList(ColorStateList.valueOf(Palette.textColor()));
            // The check is set before the listener is attached, so the preset choice does not
            // write back to LanguageStore.
            if (selected.equals(locales.get(i)))
                radioButton.setChecked(true);
            radioGroup.addView(radioButton);
            radioButton.setOnCheckedChangeListener(checkListener);
        }
    }

    private static void onLanguageChecked(CompoundButton button, boolean checked) {
        // Unchecking the previous button also fires this listener, with checked false. Only the
        // newly checked button stores its locale.
        if (!checked || button.getTag() == null) return;
        Locale locale = (Locale) button.getTag();
        if (locale != null) LanguageStore.setLocale(locale);
    }
}

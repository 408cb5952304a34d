/*
 * Builds a rounded search field that a caller attaches to, and removes from, a RelativeLayout on
 * demand. The constructor assembles a container holding an EditText and a clear button. A text
 * watcher forwards each edit to the optional TextListener and shows the clear button only while
 * there is text. show() adds the container, records this instance in the static sharedSearch so
 * the static isBackAllowed() can consult it, and reports visibility. hide() empties the text,
 * detaches the container and reports again. Back presses are consumed only while the bar is active
 * and on screen.
 */
package app.ui;

import app.controls.Fonts;
import app.controls.Icons;

import app.util.Labels;
import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import app.screen.Manager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.Locale;

public class SearchBar implements SearchField {
    /**
     * Last instance passed through show(); hide() leaves it set, and handleBackPress then returns
     * true because the bar is no longer active.
     */
    private static SearchField sharedSearch;
    private final EditText input;
    private final RelativeLayout container;
    private final Fonts clearButton;
    private VisibilityListener visibilityListener;
    private TextListener textListener;
    /**
     * Set by show() and cleared by hide(); unlike isShown(), it does not ask the view hierarchy.
     */
    private boolean shown = false;

    public SearchBar(Context context) {
        int iconSize = Units.dpToPx(context, 36);
        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setColor(Palette.accent);
        inputBackground.setCornerRadius(Units.dpToPx(context, 5));
        // container params
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                   RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container = new RelativeLayout(context);
        container.setBackground(inputBackground);
        container.setLayoutParams(layoutParams);
        // search field params
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                  RelativeLayout.LayoutParams.WRAP_CONTENT);

        inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The right margin equals the icon size, so typed text never runs under the clear button
        // aligned to the parent's right edge.
        inputParams.setMargins(Units.dpToPx(context, 10), 0, iconSize, 0);
        input = new EditText(context);
        input.setHint(Labels.get(context, "searchHint"));
        input.setHintTextColor(Palette.hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setTextColor(Palette.textColor());
        input.setBackgroundColor(Palette.inputBackground);
        input.setHighlightColor(Palette.withAlpha(150, Palette.background()));
        input.setLayoutParams(inputParams);
        input.setSingleLine(true);
        input.setTextSize(Settings.getTextSize());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // clearButton is assigned later in the constructor, but this callback runs only on
                // later edits, by which time the field is set.
                if (input.getText() != null) {
                    if (textListener != null) {
                        textListener.onTextChanged(input.getText().toString());
                    }
                    // Example: typing "a" makes the button visible, and deleting back to "" hides
                    // it again; INVISIBLE keeps its space, so the input's layout does not shift.
                    clearButton.setVisibility(input.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        RelativeLayout.LayoutParams clearButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clearButton = new Fonts(context);
        clearButton.setSymbol(Icons.CancelSmall);
        clearButton.setSize(iconSize);
        clearButton.setForeground(Palette.textColor());
        clearButton.setPressedForeground(Palette.textColor());
        clearButton.setLayoutParams(clearButtonParams);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this::onClearClicked);
        container.addView(input);
        container.addView(clearButton);
        // Hints the keyboard to offer both the primary and secondary locales; setImeHintLocales
        // needs API 24, which the check above M (23) guarantees.
        if (Settings.isMultilingual() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Locale primaryLocale = Manager.current().primary().locale();
            Locale translateLocale = Manager.current().secondary().locale();
            input.setImeHintLocales(new LocaleList(primaryLocale, translateLocale));
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Restarting input makes an already bound keyboard reread the new hint locales.
            imm.restartInput(input);
        }
    }

    private void onClearClicked(View button) {
        // Setting empty text fires the watcher, which sends "" to the text listener and hides this
        // button.
        input.setText("");
    }

    /**
     * Returns true when the host may handle back normally; if no bar has ever been shown, back is
     * always allowed.
     */
    public static boolean isBackAllowed() {
        if (sharedSearch != null) {
            return sharedSearch.handleBackPress();
        }
        return true;
    }

    private void notifyVisibility() {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(shown);
        }
    }

    @Override
    public boolean isShown() {
        return container.isShown();
    }

    @Override
    public boolean handleBackPress() {
        // In this class canClear() and canHide() always return true, so only the active and
        // on-screen checks decide the outcome.
        if (!isActive() || !canClear()) {
            return true;
        }
        // Worked case: if the bar is active and visible, hide() runs and false is returned, so the
        // press is consumed; if it is active but its container is not visible on screen, true is
        // returned.
        if (isShown()) {
            if (canHide()) {
                hide();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isActive() {
        return shown;
    }

    public boolean canHide() {
        return true;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public EditText getInput() {
        return input;
    }

    /**
     * Never returns null and falls back to an empty string.
     */
    public String getText() {
        if (input.getText() == null) {
            return "";
        }
        return input.getText().toString();
    }

    public interface TextListener {
        void onTextChanged(String text);
    }

    public void hide() {
        // Already detached: nothing to do, and no duplicate visibility notification is sent.
        if (container.getParent() == null) {
            return;
        }
        // Clearing first lets the text listener see the empty query before the bar is removed.
        input.setText("");
        ((RelativeLayout) container.getParent()).removeView(container);
        shown = false;
        notifyVisibility();
    }

    public boolean canClear() {
        return true;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setTextListener(TextListener listener) {
        this.textListener = listener;
    }

    public void show(RelativeLayout root) {
        // Both checks must pass, so addView is never called with a view that already has a parent,
        // which Android rejects with an exception.
        if (!shown && container.getParent() == null) {
            shown = true;
            root.addView(container);
            sharedSearch = this;
            notifyVisibility();
        }
    }
}

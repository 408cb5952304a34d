/*
 * Builds a popup with a vertical layout holding a ListView above an OK button. showResults first
 * shows the popup, then either binds a ResultAdapter, whose rows are ResultRowView, or adds a
 * message TextView to the popup's content. Rows are numbered from 1, and each row orders its word
 * pair by the app's current language.
 */
package com.bratenix.dictionarylibrary.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.controls.IconButton;
import app.controls.Icons;

import app.dialog.BasePopup;

import app.util.Labels;
import app.util.Palette;
import app.util.Settings;
import app.util.Units;

import app.screen.BaseScreen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.training.TrainingItem;

import java.util.ArrayList;

/**
 * Popup that lists training items as numbered word pairs, or a message when there are
 * none; the OK button only hides it.
 */
class ResultListDialog extends BasePopup {

    private final ListView listView;

    ResultListDialog(Context context) {
        super(context);

        int dp5 = Units.dpToPx(popupContext, 5f);
        int dp10 = Units.dpToPx(popupContext, 10f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout layout = new LinearLayout(popupContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Palette.accentColor());
        layout.setLayoutParams(params);
        layout.setElevation(dp5);
        getContentLayout().addView(layout);

        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // Weight 1 lets the list take all the height left after the OK button.
        listViewParams.weight = 1f;

        listView = new ListView(popupContext);
        listView.setLayoutParams(listViewParams);
        listView.setPadding(0, dp10, 0, dp10);
        listView.setBackgroundColor(Palette.background());
        layout.addView(listView);

        IconButton btnok = new IconButton(popupContext);
        LinearLayout.LayoutParams okLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        okLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        okLayoutParams.setMargins(dp10, dp10, dp10, dp5 * 3);
        btnok.setSymbol(Icons.Check);
        btnok.setText(Labels.get(popupContext, "ok"));
        btnok.setLayoutParams(okLayoutParams);
        btnok.setFontColor(Palette.accentColor());
        btnok.setBackColor(Palette.background());
        // The button is at least 120dp wide, and its bottom margin is 15dp.
        btnok.setMinimumWidth(dp10 * 12);
        btnok.setOnClickListener(this::onOkClicked);
        layout.addView(btnok);
    }

    private void onOkClicked(View v) {
        dismiss();
    }

    void showResults(View v, ArrayList<TrainingItem> list) {
        // The popup is shown before its content is chosen; the adapter or the message is attached
        // afterwards.
        show(v);

        if (!list.isEmpty()) {
            listView.setAdapter(new ResultAdapter(popupContext, list));

        } else {
            // With an empty list, the message goes straight into the popup's content layout,
            // combining the empty-list label and the CSV read-error label on two lines.
            int dp5 = Units.dpToPx(popupContext, 5f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(dp5 * 2, 0, dp5 * 2, 0);

            TextView tv = new TextView(popupContext);
            // Without a unit argument, 21 is taken as scaled pixels.
            tv.setTextSize(21f);
            tv.setTextColor(Palette.textColor());
            tv.setLayoutParams(params);
            tv.setText(Labels.get(popupContext, "listEmptyMessage") + "\n" + Labels.get(popupContext, "csvReadErrorMess"));
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setElevation(dp5);
            getContentLayout().addView(tv);
        }
    }

    private static class ResultRowView extends LinearLayout {

        private final TextView numberText;
        private final TextView firstText;
        private final TextView secondText;

        /**
         * Shows the 1-based row number. When the app language matches the item's langCode1, word1
         * goes in the first column; otherwise the words are swapped. For example, with app
         * language "en" and langCode1 "de", word2 comes first.
         */
        private void bind(int number, TrainingItem item) {
            numberText.setText(String.valueOf(number));

            if (BaseScreen.getApp().getLanguage().getCode().equals(item.getLangCode1())) {
                firstText.setText(item.getWord1());
                secondText.setText(item.getWord2());

            } else {
                firstText.setText(item.getWord2());
                secondText.setText(item.getWord1());
            }
        }

        private ResultRowView(Context context) {
            super(context);

            setOrientation(LinearLayout.HORIZONTAL);
            // Zero widths with weights 0.4, 1 and 1 against a sum of 2.4 give the number column
            // one sixth of the row and each word column five twelfths.
            setWeightSum(2.4f);

            int dp3 = Units.dpToPx(context, 3f);

            setBackgroundColor(Palette.background());

            LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            numberParams.width = 0;
            numberParams.weight = 0.4f;
            numberText = new TextView(context);
            numberText.setLayoutParams(numberParams);
            // Row text follows the user's text-size setting: one step smaller for numbers and two
            // steps smaller for words.
            numberText.setTextSize(Settings.getTextSize() - 1);
            numberText.setGravity(Gravity.CENTER_HORIZONTAL);
            numberText.setTextColor(Palette.textColor());
            addView(numberText);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            itemParams.width = 0;
            itemParams.weight = 1f;
            firstText = new TextView(context);
            firstText.setLayoutParams(itemParams);
            firstText.setTextSize(Settings.getTextSize() - 2);
            firstText.setPadding(dp3, 0, dp3, 0);
            firstText.setTextColor(Palette.textColor());
            addView(firstText);

            secondText = new TextView(context);
            secondText.setLayoutParams(itemParams);
            secondText.setTextSize(Settings.getTextSize() - 2);
            secondText.setPadding(dp3, 0, dp3, 0);
            secondText.setTextColor(Palette.textColor());
            addView(secondText);
        }
    }

    private static class ResultAdapter extends ArrayAdapter<TrainingItem> {

        private final Context context;
        private final ArrayList<TrainingItem> items;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows, and passes position plus one so numbering starts at 1.
            ResultRowView itemView = convertView == null ? new ResultRowView(context) : (ResultRowView) convertView;
            itemView.bind(position + 1, items.get(position));
            return itemView;
        }

        private ResultAdapter(Context context, ArrayList<TrainingItem> items) {
            super(context, android.R.layout.simple_list_item_1, items);

            // Keeps its own references because getView builds rows itself instead of using the
            // layout passed to super.
            this.items = items;
            this.context = context;
        }
    }
}

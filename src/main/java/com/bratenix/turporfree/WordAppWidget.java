/*
 * Home-screen widget that shows a word with up to three meaning groups, an example sentence, and
 * buttons that open MainActivity pages or menu tabs. loadWord takes the word from the last history
 * entry when the widget source is -2. Otherwise it takes a random training item from the
 * dictionary whose id is the source, and wraps the choice as a Question. bindWordData builds the
 * styled text, and bindClickIntents attaches six PendingIntents and pushes the views. onUpdate and
 * the refresh broadcast both follow this path, and each bound word raises the counter MainActivity
 * reports in batches.
 */
package com.bratenix.turporfree;

import history.HistoryEntry;
import history.WordHistory;

import app.util.Palette;
import app.util.Settings;

import res.WidgetIds;
import res.WidgetLayouts;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import com.bratenix.dictionarylibrary.training.TrainingDatabase;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import language.Language;

import app.ui.FilterState;

import words.QuestionViewActions;
import words.ViewOptions;
import app.dictionary.Definition;
import app.dictionary.DictionaryDb;
import words.Question;

public class WordAppWidget extends AppWidgetProvider {

    private Question loadWord(Context context) {

        FilterState filter;
        TrainingItem item = null;
        TrainingDatabase database;
        // Source -2 selects the word history; any other value is used as the dictionary id in the
        // training filter.
        if (Settings.getWidgetSource() == -2) {
            // لود کلمات اخیر
            HistoryEntry entry = WordHistory.getInstance(context).getLast();
            if (entry != null) {

                item = new TrainingItem();
                item.setWord1(entry.getWord());
                item.setWord2(entry.getTranslation());
                // Language codes pass through Language.fromCode, so the item receives the codes of
                // the resolved Language values.
                item.setLangCode1(Language.fromCode(entry.getLangCode1()).getCode());
                item.setLangCode2(Language.fromCode(entry.getLangCode2()).getCode());

            }


        } else {
            // استخراج کلمات تمرین
            filter = new FilterState();
            filter.setCourseId(0);
            filter.setMode(1);
            filter.setCustom(true);

            filter.setDictionaryId(Settings.getWidgetSource());

            database = TrainingDatabase.getInstance(context);
            item = database.getRandomItemMatching(filter);

        }
        // item stays null when the history is empty; createQuestion receives that null too.
        return QuestionViewActions.createQuestion(context, item);
    }

    private void applyStyle(RemoteViews views) {
        int backColor   = Settings.getInt("widgetBackColor", Color.argb(155, 55, 66, 71));
        int wordColor   = Settings.getInt("widgetTextColor", Palette.defaultTextColor);
        float textSize  = Settings.getFloat("fontSize", 19f)-3;

        views.setInt(WidgetIds.wordRoot, "setBackgroundColor", backColor);
        views.setInt(WidgetIds.wordText, "setTextColor", wordColor);
        views.setInt(WidgetIds.wordMeanings, "setTextColor", wordColor);

        // The hint is shaded slightly darker and set 2 smaller than the word, so the default size
        // 19 gives 16 for the word and 14 for the hint.
        views.setInt(WidgetIds.wordHint, "setTextColor", Palette.shade(wordColor, -0.1f));
        views.setFloat(WidgetIds.wordText, "setTextSize", textSize);
        views.setFloat(WidgetIds.wordMeanings, "setTextSize", textSize);
        views.setFloat(WidgetIds.wordHint, "setTextSize", textSize-2);

        // Button icons are tinted to the text colour so they match the chosen widget colours.
        views.setInt(WidgetIds.dictionaryButton, "setColorFilter", wordColor);
        views.setInt(WidgetIds.translatorButton, "setColorFilter", wordColor);
        views.setInt(WidgetIds.menu0Button, "setColorFilter", wordColor);
        views.setInt(WidgetIds.menu1Button, "setColorFilter", wordColor);
        views.setInt(WidgetIds.menu2Button, "setColorFilter", wordColor);
    }

    private void bindWordData(Context context, RemoteViews views, Question questionInfo) {
        // Without a question nothing is bound, the views keep their layout defaults and the
        // counter does not rise.
        if (questionInfo == null)
            return;

        questionInfo.setOptions(ViewOptions.get(context));

        int wordColor = Settings.getInt("widgetTextColor", Palette.defaultTextColor);

        StringBuilder meanings = new StringBuilder();

        int titleStart = -1;
        int titleEnd = -1;

        // Shows at most the first three meaning groups, skipping any of type 17, with at most
        // three words each. Each shown group is one line: "• ", an optional "(label) ", then the
        // words joined by ", ". For example, words a, b, c, d give "a, b, c".
        for (int i = 0; i < questionInfo.getMeanings().length; i++) {
            if ((i > 2)) break;
            if (questionInfo.getMeanings()[i].getType() != 17) {
                meanings.append("• ");
                if (questionInfo.getMeanings()[i].getLabel() != null
                        && !questionInfo.getMeanings()[i].getLabel().trim().isEmpty())

                    meanings
                            .append("(")
                            .append(questionInfo.getMeanings()[i].getLabel())
                            .append(") ");

                // A German article is added in front of the word only for noun meanings when the
                // target language is "de".
                boolean isGerman = questionInfo.getMeanings()[i].getType()
                        == DictionaryDb.NOUN && "de".equals(questionInfo.getEntry().getTarget().getCode());
                for (int j = 0; j < questionInfo.getMeanings()[i].getWords().length; j++) {
                    if (j > 2) break;


                    String word = questionInfo.getMeanings()[i].getWords()[j].getText();

                    if (isGerman) {
                        String article = QuestionViewActions.getArticle(context, word);
                        word = (article == null ? "" : article) + word;
                    }

                    // The title span covers the first word shown, so a skipped type-17 meaning 0
                    // leaves it to the next group.
                    if (titleStart == -1) {
                        titleStart = meanings.length();
                        titleEnd = titleStart + word.length();
                    }

                    meanings.append(word);
                    // The j < 2 check keeps a comma from following the third word when a group has
                    // more than three.
                    if (j < questionInfo.getMeanings()[i].getWords().length - 1 && j < 2) {
                        meanings.append(", ");
                    }
                }
                meanings.append("\n");
            }
        }
        String queryString = questionInfo.getEntry().getWord();

        // For a German source, the article is put in front of the headword as well.
        if ("de".equals(questionInfo.getEntry().getSource().getCode())) {
            String article = QuestionViewActions.getArticle(context, queryString);
            queryString = (article == null ? "" : article) + queryString;
        }
        views.setTextViewText(WidgetIds.wordText, queryString);

        if (meanings.length() > 0) {
            // Drops the final newline so the last line has no empty line after it.
            String meaningsText = meanings.substring(0, meanings.length() - 1);

            // خود واژه
            SpannableString spannableString = new SpannableString(meaningsText);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), titleStart, titleEnd, 0);
            spannableString.setSpan(new ForegroundColorSpan(wordColor), titleStart, titleEnd, 0);

            // لیبل‌ها
            int start = -1;
            int end = -1;
            // Each search starts at the previous label's end, so every "• (" is found once; the
            // loop stops when either marker is missing.
            while (true) {
                String startString = "• (";
                int startIndex = meaningsText.indexOf(startString, end);
                if (startIndex == -1) {
                    break;
                }
                String endString = ") ";
                int endIndex = meaningsText.indexOf(endString, startIndex);
                if (endIndex == -1) {
                    break;
                }

                // the label span starts at the opening parenthesis and includes the closing one
                start = startIndex + 2;
                end = endIndex;
                // For example, "• (n) x" gives startIndex 0 and endIndex 4, so the span covers 2
                // to 5, which is "(n)".
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), start, end + 1, 0);
                spannableString.setSpan(new ForegroundColorSpan(Palette.shade(wordColor, -0.2f)), start, end + 1, 0);
            }


            views.setTextViewText(WidgetIds.wordMeanings, spannableString);
        }

        // The first hint is a sentence id looked up in both the source and target languages. The
        // sentence appears only when both are found, as the source text with the target indented
        // in parentheses; if only one is found, the hint view is left unset.
        if (questionInfo.getHints() != null && questionInfo.getHints().length > 0) {

            String l1 = questionInfo.getEntry().getSource().getCode();
            String l2 = questionInfo.getEntry().getTarget().getCode();
            String trans1 = null;
            String trans2 = null;
            String sentenceId = questionInfo.getHints()[0];

            Definition translation = QuestionViewActions.findTranslation(context, l1, sentenceId);
            if (translation != null) {
                trans1 = translation.getText();
            }

            translation = QuestionViewActions.findTranslation(context, l2, sentenceId);
            if (translation != null) {
                trans2 = translation.getText();
            }

            if ((trans1 != null) && (trans2 != null))
                views.setTextViewText(WidgetIds.wordHint, trans1 + "\n\t\t(" + trans2 + ")");
        } else
            views.setTextViewText(WidgetIds.wordHint, "");

        // One count is added per bound word, for trimUsageCounters in MainActivity to report.
        Settings.setWordWidgetCount(Settings.getWordWidgetCount() + 1);
    }

    private void bindClickIntents(Context context, RemoteViews views, AppWidgetManager widgetManager, int widgetId) {

// کلاس هدف MainActivity
        Class<?> targetClass = MainActivity.class;

        // کارت 1: Page 1
        Intent pageIntent = new Intent(context, targetClass);
        // The widget id goes into the extras and, through setData below, into the URI, so each
        // instance's intents differ from the others'.
        pageIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        pageIntent.putExtra("pageId", 1);
        // NEW_TASK is needed because the activity is started from a widget rather than from an
        // activity.
        pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the intent's own URI form as its data makes the five activity intents differ
        // under Intent.filterEquals. Without it they would share request code 0 and
        // FLAG_UPDATE_CURRENT would overwrite one with another's extras.
        pageIntent.setData(Uri.parse(pageIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pi = PendingIntent.getActivity(
                context,
                0,
                pageIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(WidgetIds.dictionaryButton, pi);

        // Page 2
        Intent pageIntent2 = new Intent(context, targetClass);
        pageIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Like page 1 above, this id is routed by handleLaunchIntent through openPage.
        pageIntent2.putExtra("pageId", 2);
        pageIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pageIntent2.setData(Uri.parse(pageIntent2.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pi2 = PendingIntent.getActivity(
                context,
                0,
                pageIntent2,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(WidgetIds.translatorButton, pi2);

        // فهرست ۱ (Menu 0)
        Intent menuIntent0 = new Intent(context, targetClass);
        menuIntent0.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Menu ids 0 to 2 make handleLaunchIntent show that menu tab instead of opening a page.
        menuIntent0.putExtra("menuId", 0);
        menuIntent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        menuIntent0.setData(Uri.parse(menuIntent0.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pi3 = PendingIntent.getActivity(
                context,
                0,
                menuIntent0,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(WidgetIds.menu0Button, pi3);

        // فهرست ۲ (Menu 1)
        Intent menuIntent1 = new Intent(context, targetClass);
        menuIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        menuIntent1.putExtra("menuId", 1);
        menuIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        menuIntent1.setData(Uri.parse(menuIntent1.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pi4 = PendingIntent.getActivity(
                context,
                0,
                menuIntent1,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(WidgetIds.menu1Button, pi4);

        // فهرست ۳ (Menu 2)
        Intent menuIntent2 = new Intent(context, targetClass);
        menuIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        menuIntent2.putExtra("menuId", 2);
        menuIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        menuIntent2.setData(Uri.parse(menuIntent2.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pi5 = PendingIntent.getActivity(
                context,
                0,
                menuIntent2,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(WidgetIds.menu2Button, pi5);

// بارگذاری دوباره
        Intent updateIntent = new Intent(context, this.getClass());
        updateIntent.setAction("com.bratenix.WordAppWidget.mainClick");
        PendingIntent pi6 = PendingIntent.getBroadcast(
                context,
                0,
                updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(WidgetIds.wordRefreshArea, pi6);



        // Pushes content and click bindings together in one update per widget id.
        widgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // A refresh loads one word and shows it on every instance of this widget.
        if ("com.bratenix.WordAppWidget.mainClick".equals(intent.getAction())) {
            Settings.init(context);

            RemoteViews views = new RemoteViews(context.getPackageName(), WidgetLayouts.wordWidget);
            applyStyle(views);
            bindWordData(context, views, loadWord(context));

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName widget = new ComponentName(context, WordAppWidget.class);
            // The update replaces the whole view, so the click intents are bound again with the
            // content.
            for (int id : widgetManager.getAppWidgetIds(widget)) bindClickIntents(context, views, widgetManager, id);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {

        Settings.init(context);

        for (int widgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), WidgetLayouts.wordWidget);

            applyStyle(views);

            // onUpdate loads a separate word for each widget id, each raising the counter.
            bindWordData(context, views, loadWord(context));
            bindClickIntents(context, views, widgetManager, widgetId);

            widgetManager.updateAppWidget(widgetId, views);
        }
    }

    @Override public void onDisabled(Context context) {}
    @Override public void onEnabled(Context context) {}


}

/*
 * Home-screen widget that shows a random phrase and its translation from PhraseDatabase, styled
 * from saved settings. onUpdate and the click broadcast take the same path: initialize Settings,
 * build RemoteViews, apply the style, bind a phrase, attach the click broadcast and push the
 * views. Tapping the widget sends the mainClick broadcast back to this provider, and onReceive
 * answers it with a new phrase for every instance. Each phrase shown raises the counter that
 * MainActivity reports in batches of 20.
 */
package com.bratenix.turporfree;

import phrases.PhraseDatabase;
import phrases.Phrase;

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
import android.widget.RemoteViews;

public class PhraseAppWidget extends AppWidgetProvider {

    private Phrase loadPhrase(Context context) {

        return PhraseDatabase.getInstance(context).getRandomPhrase();
    }

    private void applyStyle(RemoteViews views) {
        // Text is 3 units smaller than the app font size, so the default 19 gives 16.
        int backColor   = Settings.getInt("widgetBackColor", Color.argb(155, 55, 66, 71));
        int wordColor   = Settings.getInt("widgetTextColor", Palette.defaultTextColor);
        float textSize  = Settings.getFloat("fontSize", 19f)-3;

        views.setInt(WidgetIds.phraseRoot, "setBackgroundColor", backColor);
        views.setInt(WidgetIds.phraseText, "setTextColor", wordColor);
        views.setInt(WidgetIds.phraseTranslation, "setTextColor", wordColor);
        views.setFloat(WidgetIds.phraseText, "setTextSize", textSize);
        views.setFloat(WidgetIds.phraseTranslation, "setTextSize", textSize);
    }

    private void bindPhrase(Context context, RemoteViews views, Phrase phrase) {


        // Without a phrase, an install hint is shown and the translation cleared; the counter
        // rises only when a phrase is actually shown.
        if (phrase == null) {
            views.setTextViewText(WidgetIds.phraseText,"Please visit the Phrases page for installing the phrases database.");
            views.setTextViewText(WidgetIds.phraseTranslation,"");
        }
        else {
            views.setTextViewText(WidgetIds.phraseText, phrase.getText());
            views.setTextViewText(WidgetIds.phraseTranslation, phrase.getTranslation());
            Settings.setPhraseWidgetCount(Settings.getPhraseWidgetCount() + 1);

        }
    }


    private void bindClickIntent(Context context, RemoteViews views, AppWidgetManager widgetManager, int widgetId) {
        Intent intent = new Intent(context, this.getClass());
        intent.setAction("com.bratenix.PhraseAppWidget.mainClick");

        // Every instance gets the same action and request code 0, so they share one broadcast
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(WidgetIds.phraseRoot, pendingIntent);

        // This push also carries the new content, so onReceive's loop needs no separate update
        // call.
        widgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {

        // Settings must be initialized before applyStyle reads colours and size.
        Settings.init(context);

        for (int widgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), WidgetLayouts.phraseWidget);

            applyStyle(views);

                // onUpdate loads a phrase per widget id, so several instances may show different
                // phrases; a click refresh gives them all one phrase.
                bindPhrase(context, views, loadPhrase(context));


            bindClickIntent(context, views, widgetManager, widgetId);
            widgetManager.updateAppWidget(widgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call lets AppWidgetProvider dispatch update broadcasts to onUpdate.
        super.onReceive(context, intent);

        final String PHRASE_WIDGET_CLICK = "com.bratenix.PhraseAppWidget.mainClick";
        if (PHRASE_WIDGET_CLICK.equals(intent.getAction())) {

            Settings.init(context);

            // A click refresh rebinds the click intent, since the update replaces the whole view,
            // and it updates every instance of this widget.
            RemoteViews views = new RemoteViews(context.getPackageName(), WidgetLayouts.phraseWidget);

            applyStyle(views);

                bindPhrase(context, views, loadPhrase(context));

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName widget = new ComponentName(context, PhraseAppWidget.class);
            for (int id : widgetManager.getAppWidgetIds(widget)) bindClickIntent(context, views, widgetManager, id);
        }
    }

    @Override public void onDisabled(Context context) {}
    @Override public void onEnabled(Context context) {}
}

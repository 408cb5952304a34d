/*
 * Holds the symbol code point of each menu button, which the menu tabs pass to addMenuButton. Each
 * value lies below 0x10000, so Character.toChars in MenuItemView.setIcon turns it into a single
 * char.
 */
package com.bratenix.dictionarylibrary.menu;

/**
 * The symbols of the menu buttons: code points of the symbol font (Fonts.getSymbolTypeface) that
 * MenuItemView.setIcon draws.
 */
public final class MenuIds {

    /**
     * A new button needs a code point that the symbol font can draw.
     */
    public static final int DICTIONARY = 0x2139;      // ℹ
    public static final int TRANSLATOR = 0x21C4;      // ⇄
    public static final int FAVORITES = 0x2665;       // ♥
    public static final int HISTORY = 0x21BA;         // ↺
    public static final int PHRASES = 0x275D;         // ❝
    public static final int VERBS = 0x270D;           // ✍
    public static final int AUDIO_PLAYER = 0x266B;    // ♫
    public static final int EXPORT_DATA = 0x2B06;     // ⬆
    public static final int IMPORT_DATA = 0x2B07;     // ⬇
    public static final int WORD_LISTS = 0x2630;      // ☰
    public static final int LISTENING_TEST = 0x266A;  // ♪
    public static final int KNOWN_WORDS = 0x2611;     // ☑
    public static final int WORDS_TO_LEARN = 0x2610;  // ☐

    private MenuIds() {
    }
}

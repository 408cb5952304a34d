package app.controls;

/**
 * The symbols the controls show. Each glyph is one character of the symbol font that
 * {@link Fonts#getSymbolTypeface} loads, so it is shown in a view using that typeface.
 */
public enum Icons {
    /**
     * The constants are declared in alphabetical order. Adding one shifts the ordinal of every
     * constant after it, which breaks any stored ordinals.
     */
    ArrowLeft("\u2190"),
    ArrowRight("\u2192"),
    Award("\u272A"),
    Backward("\u25C0"),
    Cancel("\u2716"),
    CancelSmall("\u2715"),
    ChartLine("\u2197"),
    Check("\u2714"),
    CheckBoxChecked("\u2611"),
    CheckBoxEmpty("\u2610"),
    Circle("\u25C9"),
    CircleEmpty("\u25CB"),
    Clock("\u25F7"),
    Crown("\u265B"),
    Download("\u2B07"),
    Exclamation("\u26A0"),
    Forward("\u25B6"),
    GraduationCap("\u270E"),
    Heart("\u2665"),
    HeartEmpty("\u2661"),
    Like("\u263A"),
    ListBullet("\u2630"),
    LogOut("\u21E5"),
    MarketBasket("\u26C1"),
    QuestionMark("?"),
    Refresh("\u21BB"),
    Rocket("\u2708"),
    Settings("\u2699"),
    Speak("\u260E"),
    Star("\u2605"),
    StarEmpty("\u2606");

    /** The character drawn for this symbol. */
    public final String glyph;

    Icons(String glyph) {
        // The glyph is kept as a String, so setText can take it without converting it. The font
        // must hold the character, or nothing meaningful is drawn.
        this.glyph = glyph;
    }
}

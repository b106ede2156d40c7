/*
 * Carries the overlay's styling as public mutable fields with no logic of its own. SettingsHolder
 * passes one instance to each SettingsContainer it builds, and the container keeps it as its
 * theme.
 */
package app.overlay;

import android.graphics.Typeface;

/**
 * Nothing sets defaults here, so ints start at 0, booleans at false, and strings, arrays and
 * typefaces at null until a caller assigns them.
 */
public final class OverlaySettings {
    public int paddingTop;
    public int paddingRight;
    public int paddingLeft;
    public int cornerRadius;
    /**
     * Colours both the container's lazily added background view and the loading frame drawn above
     * it; the frame hides that view only because the two share this value.
     */
    public int backgroundColor;

    public int labelColor;
    public int labelSize;
    public int iconColor;
    public int iconSize;
    public int titleGravity;

    public String fontName;
    public int labelGravity;
    public int paddingBottom;

    public String iconName;
    public boolean showIcon;
    public boolean italic;

    public int[] shadowColors;
    public int[] rippleColors;
    public int marginRight;
    public int marginBottom;
    public int marginLeft;
    public String subtitleText;
    public int[] gradientColors;
    public Typeface typeface;
    public Typeface boldTypeface;
    public Typeface lightTypeface;
    public String footerText;
    public int elevation;
    public String titleText;
    public int titleSize;
    public int titleColor;

    // The "More apps" list (MenuView sets them, MoreAppsLoader reads them); sizes are in dp.
    public int padding;
    public String title;
    public Typeface titleTypeface;
    public int titleTextSize;
    public int titleMargin;
    public int headerHeight;
    public int headerColor;
    public int headerIcon;
    public int[] iconGradient;
    public int[] installGradient;
    public int[] openGradient;
    public String installText;
    public String openText;
    public String getText;
    public String errorText;
    public int descColor;
    public int descTextSize;
    public Typeface descTypeface;
    public int itemTitleSize;
    public Typeface itemTitleTypeface;
    public int dividerColor;
    public int listBackground;
    public int pressedColor;
    public int itemPressedColor;
    public int focusedColor;
    public int badgeRadius;
    public int badgeTextSize;
    public int sideMargin;
    public boolean flat;
    public boolean fillViewport;
}

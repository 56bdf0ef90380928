/*
 * Holds two fixed attribute id arrays; the second starts with the platform layout_gravity
 * attribute, and the rest are raw numeric ids.
 */
package app.theme;

public final class ThemeAttrs {
    public static final int[] attrsPrimary = {
            2130969076,
            2130969417
    };
    public static final int[] attrsSecondary = {
            android.R.attr.layout_gravity,
            2130969090,
            2130969091,
            2130969092,
            2130969141,
            2130969151,
            2130969152
    };
}

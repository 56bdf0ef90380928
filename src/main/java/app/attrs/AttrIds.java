/*
 * Holds a fixed attribute id array: three platform attributes referenced by name, then nine raw
 * numeric ids kept in this order.
 */
package app.attrs;

public final class AttrIds {
    public static final int[] attrs = {
            android.R.attr.orientation,
            android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability,
            2130968956,
            2130968957,
            2130968958,
            2130968959,
            2130968960,
            2130969089,
            2130969350,
            2130969392,
            2130969403
    };
}

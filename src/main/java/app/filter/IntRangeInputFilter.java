package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class IntRangeInputFilter implements InputFilter {
    public int min;
    public int max;

    /**
     * Throws NumberFormatException if either bound is not a plain integer string.
     */
    public IntRangeInputFilter(String minValue, String maxValue) {
        min = Integer.parseInt(minValue);
        max = Integer.parseInt(maxValue);
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Rebuild the text as it would read after the edit, e.g. "12" with "3" typed at the
            // end gives "123".
            String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            newVal = newVal.substring(0, dstart) + source.subSequence(start, end).toString() + newVal.substring(dstart, newVal.length());
            int input = Integer.parseInt(newVal);
            // The bounds may be given in either order. A positive value under the lower bound
            // passes too, since more digits can still bring it into range.
            if (max > min ? (input >= min || input > 0) && input <= max : (input >= max || input > 0) && input <= min) {
                // Returning null accepts the edit, and the empty string below rejects it. This
                // includes edits that leave the field empty or non-numeric.
                return null;
            }
        } catch (NumberFormatException nfe) { }
        return "";
    }
}

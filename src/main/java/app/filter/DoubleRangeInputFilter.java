package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class DoubleRangeInputFilter implements InputFilter {
    public double min;
    public double max;

    /**
     * Parsing stops at the first bad bound, and that bound and any after it stay 0.0.
     */
    public DoubleRangeInputFilter(String minValue, String maxValue) {
        try {
            min = Double.parseDouble(minValue);
            max = Double.parseDouble(maxValue);
        } catch (Exception e) {

        }
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Rebuild the text as it would read after the edit, e.g. "1." with "5" typed at the
            // end gives "1.5".
            String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            newVal = newVal.substring(0, dstart) + source.subSequence(start, end).toString() + newVal.substring(dstart, newVal.length());
            double input = Double.parseDouble(newVal);
            // The bounds may be given in either order. A positive value under the lower bound
            // passes too, since more digits can still bring it into range.
            if (max > min ? (input >= min || input > 0) && input <= max : (input >= max || input > 0) && input <= min) {
                // Returning null accepts the edit. An empty result, a lone "-" or NaN is rejected.
                return null;
            }
        } catch (NumberFormatException nfe) { }
        return "";
    }
}

/*
 * Checks the integer and decimal range filters by simulating typing. Under the InputFilter
 * contract, a null result accepts the edit and an empty string refuses it.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    /** Types text at the end of what the field holds. */
    private static CharSequence type(android.text.InputFilter filter, String held, String typed) {
        // Inserts at the end, so the new text is what the field held plus what was typed: "12" +
        // "3" gives 123.
        return filter.filter(typed, 0, typed.length(), new SpannableString(held), held.length(), held.length());
    }

    @Test
    public void intFilterAcceptsOnlyValuesInRangeWhicheverWayRound() {
        IntRangeInputFilter filter = new IntRangeInputFilter("1", "300");
        assertNull(type(filter, "12", "3"));
        // 301 is above 300, so the digit is refused.
        assertEquals("", type(filter, "30", "1"));
        assertEquals("", type(filter, "", "a"));
        assertEquals("deleting the last digit leaves an empty field", "",
                filter.filter("", 0, 0, new SpannableString("5"), 0, 1));
        // Bounds given high then low are treated the same as low then high.
        IntRangeInputFilter reversed = new IntRangeInputFilter("300", "1");
        assertNull(type(reversed, "12", "3"));
        assertEquals("", type(reversed, "0", ""));
        assertNull("a first digit under a lower bound of 10 can still grow into range",
                type(new IntRangeInputFilter("10", "300"), "", "1"));
    }

    @Test
    public void doubleFilterAcceptsDecimalsInRangeWhicheverWayRound() {
        DoubleRangeInputFilter filter = new DoubleRangeInputFilter("0.5", "2.5");
        assertNull(type(filter, "1.", "5"));
        // 2.6 exceeds 2.5 and is refused.
        assertEquals("", type(filter, "2.", "6"));
        assertEquals("", type(filter, "", "-"));
        assertNull(type(new DoubleRangeInputFilter("2.5", "0.5"), "1.", "5"));
        // Accepted even though 5 is under 10, like the integer case above.
        assertNull(type(new DoubleRangeInputFilter("10", "250"), "", "5"));
        // a bad bound stays 0.0
        assertEquals("", type(new DoubleRangeInputFilter("x", "2"), "", "1"));
    }
}

/*
 * Parses a field's trimmed text as an int; non-integer text throws NumberFormatException.
 */
package fields;

import android.widget.EditText;

/**
 * The whole number an EditText holds. Callers check first that it is not empty.
 */
public final class IntFieldReader {

    public static int read(EditText field) {
        return Integer.parseInt(field.getText().toString().trim());
    }
}

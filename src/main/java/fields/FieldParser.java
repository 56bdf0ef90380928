/*
 * Parses a field's trimmed text as a double; non-numeric text throws NumberFormatException.
 */
package fields;

import android.widget.EditText;

/**
 * The decimal number an EditText holds. Callers check first that it is not empty.
 */
public final class FieldParser {

    public static double parse(EditText field) {
        return Double.parseDouble(field.getText().toString().trim());
    }
}

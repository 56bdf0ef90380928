/*
 * Counts the characters of a field's text after trimming surrounding whitespace.
 */
package fields;

import android.widget.EditText;

/**
 * The length of what an EditText holds; 0 means nothing was typed.
 */
public final class FieldChecker {

    public static int check(EditText field) {
        return field.getText().toString().trim().length();
    }
}

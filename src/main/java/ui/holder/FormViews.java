/*
 * Keeps only the root FrameLayout of a form; the constructor accepts the form's edit and text
 * views but stores none of them.
 */
package ui.holder;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the root view of a form layout.
 */
public final class FormViews {

  public final FrameLayout root;

  public FormViews(FrameLayout root, EditText creat, EditText gluc, EditText hdl, EditText hem, EditText ldl, EditText total, EditText trig, TextView textCol1, TextView textCol2, TextView textCol3, TextView textCol4, TextView textCol5, TextView textCol6, TextView textCol7) {
    this.root = root;

  }

}

package ui.holder;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the root view of a form layout.
 */
public final class FormViews {

  public final FrameLayout root;

  /**
   * Stores root as given, without a null check; root is the only field this holder keeps.
   */
  public FormViews(FrameLayout root, EditText answer, EditText faltas, EditText frequency, EditText incomeMonths, EditText midterms, EditText pastFaltas, EditText study, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
    this.root = root;

  }

}

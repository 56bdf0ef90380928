package ui.holder;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the views of a constraint layout with a button.
 */
public final class ConstraintViews {

  // Variant index given by the creator of this holder
  public final int variant;

  public final ConstraintLayout constraintLayout;

  public final Button button;

  /**
   * References are stored exactly as given, with no null checks.
   */
  public ConstraintViews(ConstraintLayout constraintLayout,
                          Button button, TextView bottomTx, int variant) {
    this.variant = variant;
    this.constraintLayout = constraintLayout;
    this.button = button;

  }


  /**
   * Returns the same instance as the public constraintLayout field.
   */
  public ConstraintLayout getConstraintLayout() {


    return constraintLayout;
  }
}

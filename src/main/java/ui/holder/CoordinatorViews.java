package ui.holder;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of a coordinator layout with a floating action button and a toolbar.
 */
public final class CoordinatorViews {

  // Variant index given by the creator of this holder
  public final int variant;

  public final CoordinatorLayout coordinatorLayout;

  public final FloatingActionButton fab;

  public final Toolbar toolbar;

  /**
   * References are stored exactly as given, with no null checks, and cannot be replaced after
   * construction.
   */
  public CoordinatorViews(CoordinatorLayout coordinatorLayout,
      FloatingActionButton fab, Toolbar toolbar, int variant) {
    this.variant = variant;
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.toolbar = toolbar;
  }
}

package ui.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

/**
 * Outline provider for Chip.
 *
 * <p>Uses the outline of the chip's drawable, or a fully transparent outline when the chip has
 * no drawable.
 */
public class ChipOutlineProvider extends ViewOutlineProvider {
  /**
   * The chip is read on every getOutline call, so the outline follows the chip's current drawable.
   */
  public final Chip chip;

  public ChipOutlineProvider(Chip chip) {
    this.chip = chip;
  }

  /**
   * ViewOutlineProvider exists only from API 21.
   */
  @TargetApi(21)
  @Override
  public void getOutline(View view, Outline outline) {
    if (chip.getChipDrawable() != null) {
      chip.getChipDrawable().getOutline(outline);
    } else {
      outline.setAlpha(0);
    }
  }
}

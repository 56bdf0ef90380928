package ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.obvelix.codigoinfarto.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/** Class that implements Material design checkbox behavior. */
public class MaterialCheckBox extends AppCompatCheckBox {

  public ColorStateList themeTintList;
  public boolean useMaterialThemeColors;

  /**
   * The rows cover all four enabled/checked combinations, so every drawable state matches exactly
   * one row. The colors built in getMaterialThemeColorsTintList follow this same row order.
   */
  public static final int[][] CHECKED_STATES =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    // The context is wrapped before super runs, so the default style reaches the view's theme.
    // Attributes are then read from getContext(), not from the caller's context.
    super(MaterialThemeOverlay.wrap(context, attrs, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attrs, R.attr.checkboxStyle);

    Context themedContext =getContext();

    TypedArray a =
                    ThemeEnforcement.obtainStyledAttributes(
                            themedContext,
                            attrs,
                            R.styleable.MaterialCheckBox,
                            R.attr.checkboxStyle,
                            R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
    // buttonTint is applied only when present, so an absent attribute keeps the inherited tint
    // instead of clearing it.
    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      setButtonTintList(MaterialResources.getColorStateList(themedContext, a, R.styleable.MaterialCheckBox_buttonTint));
    }
    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    a.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Theme colors apply only when no tint is set yet, so a tint from buttonTint or setButtonTintList
    // takes precedence.
    if (useMaterialThemeColors && getButtonTintList() == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Passing false sets the button tint to null, which also drops a tint that came from XML.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    setButtonTintList(useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // The list is built on first use and cached in themeTintList, so later calls return the same
    // instance.
    if (themeTintList == null) {
      // The button colors, one per entry of CHECKED_STATES.

      int[] colorsStates = new int[CHECKED_STATES.length];

      // The primary color
      int primary = MaterialColors.getColor(
              this, R.attr.colorControlActivated);

      int colorSurface = MaterialColors.getColor(
              this, R.attr.colorSurface);

      int colorControlOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

      // colorSurface is blended with the primary color for the checked and enabled state,
      // and with colorControlOnSurface for all other states.

      // State 1: Enabled & Checked
      colorsStates[0] = MaterialColors.layer(colorSurface, primary, 1f);

      // State 2: Enabled & Not Checked
      colorsStates[1] = MaterialColors.layer(colorSurface, colorControlOnSurface, 0.54f);

      // State 3: Disabled & Checked
      colorsStates[2] = MaterialColors.layer(colorSurface, colorControlOnSurface, 0.38f);

      // State 4: Disabled & Not Checked
      colorsStates[3] = MaterialColors.layer(colorSurface, colorControlOnSurface, 0.38f);
      themeTintList = new ColorStateList(CHECKED_STATES, colorsStates);
    }

    return themeTintList;
  }
}

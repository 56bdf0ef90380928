package ui.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.obvelix.codigoinfarto.R;

import attrs.StyleableAttrs;

import colors.ThemeColors;

import overlay.ThemeOverlayContext;

import resources.ResourceColors;

import themes.ThemeAttributes;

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
    super(ThemeOverlayContext.wrap(context, attrs, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attrs, R.attr.checkboxStyle);

    Context themedContext =getContext();

    TypedArray a =
                    ThemeAttributes.obtainStyledAttributes(
                            themedContext,
                            attrs,
                            StyleableAttrs.MATERIAL_CHECK_BOX,
                            R.attr.checkboxStyle,
                            R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
    // Index 0 is applied only when present, so an absent attribute keeps the inherited tint
    // instead of clearing it.
    if (a.hasValue(0)) {
      setButtonTintList(ResourceColors.getColorStateList(themedContext, a, 0));
    }
    useMaterialThemeColors = a.getBoolean(1, false);
    a.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Theme colors apply only when no tint is set yet, so a tint from index 0 or setButtonTintList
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
      int primary = ThemeColors.getColor(
              this, R.attr.colorControlActivated);

      int colorSurface = ThemeColors.getColor(
              this, R.attr.colorSurface);

      int colorControlOnSurface = ThemeColors.getColor(this, R.attr.colorOnSurface);

      // colorSurface is blended with the primary color for the checked and enabled state,
      // and with colorControlOnSurface for all other states.

      // State 1: Enabled & Checked
      colorsStates[0] = ThemeColors.blend(colorSurface, primary, 1f);

      // State 2: Enabled & Not Checked
      colorsStates[1] = ThemeColors.blend(colorSurface, colorControlOnSurface, 0.54f);

      // State 3: Disabled & Checked
      colorsStates[2] = ThemeColors.blend(colorSurface, colorControlOnSurface, 0.38f);

      // State 4: Disabled & Not Checked
      colorsStates[3] = ThemeColors.blend(colorSurface, colorControlOnSurface, 0.38f);
      themeTintList = new ColorStateList(CHECKED_STATES, colorsStates);
    }

    return themeTintList;
  }
}

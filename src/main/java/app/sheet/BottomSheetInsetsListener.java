package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import h2.n_2;

import i0.v_2;

public class BottomSheetInsetsListener implements n_2.b_2 {
    public final BottomSheetBehavior behavior;
    public final boolean applyInsetsPadding;

    public BottomSheetInsetsListener(BottomSheetBehavior behavior, boolean applyInsetsPadding) {
        this.behavior = behavior;
        this.applyInsetsPadding = applyInsetsPadding;
    }

    @Override
    public v_2 a(View v, v_2 insets, n_2.c_2 initialPadding) {
        behavior.r = insets.d();

        final boolean isLayoutRtl = n_2.b(v);
        // Sides whose flag is off keep the view's current padding rather than the initial one.
        int bottomPadding = v.getPaddingBottom();
        int leftPadding = v.getPaddingLeft();
        int rightPadding = v.getPaddingRight();

        if (behavior.m) {
            behavior.q = insets.a();
            // Built from the initial padding, not the current one, so repeated inset passes do not
            // add up.
            bottomPadding = initialPadding.d + behavior.q;
        }
        if (behavior.n) {
            // In RTL layouts the initial values for the left and right sides are swapped.
            leftPadding = (isLayoutRtl ? initialPadding.c : initialPadding.a) + insets.b();
        }
        if (behavior.o) {
            rightPadding = (isLayoutRtl ? initialPadding.a : initialPadding.c) + insets.c();
        }
        // Top padding is never changed here.
        v.setPadding(leftPadding, v.getPaddingTop(), rightPadding, bottomPadding);

        if (applyInsetsPadding) {
            behavior.k = insets.a.f().d;
        }
        if (behavior.m || applyInsetsPadding) {
            behavior.J(false);
        }
        // Returns the same insets object it received.
        return insets;
    }
}

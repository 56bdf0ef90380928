package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import n2.f_2;

public class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        float value = ((Float) animation.getAnimatedValue());
        f_2 bottomSheetCallback = behavior.i;
        // Updates are dropped while behavior.i is null.
        if (bottomSheetCallback != null) {
            bottomSheetCallback.q(value);
        }
    }
}

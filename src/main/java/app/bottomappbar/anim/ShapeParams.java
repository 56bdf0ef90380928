/*
 * Holds six public float measurements in an EdgeTreatment subclass that declares Cloneable but
 * overrides nothing.
 */
package app.bottomappbar.anim;

import com.google.android.material.shape.EdgeTreatment;

public class ShapeParams extends EdgeTreatment implements Cloneable {
    public float width, height, edgeSize, radius, cornerSize, depth;

    /**
     * All six float fields start at 0.
     */
    protected ShapeParams() {
        super();
    }
}

package app.bottomappbar.anim;

import shape.ShapeTreatment;

public class ShapeParams extends ShapeTreatment implements Cloneable {
    public float width, height, edgeSize, radius, cornerSize, depth;

    /**
     * Passes 0 to ShapeTreatment; all six float fields start at 0.
     */
    protected ShapeParams() {
        super(0);
    }
}

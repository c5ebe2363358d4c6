/*
 * Holds one item's offset, rotations in degrees per axis and uniform scale. It has helpers to copy
 * the values, repair non-finite ones and compare two transforms within a tolerance. Callers
 * sanitize a transform before drawing with it.
 */
package fr.zalrivio.hmieditor.client;

public final class Transform {
    private static final double EPSILON = 0.000001D;

    public double x;
    public double y;
    public double z;
    public double rotX;
    public double rotY;
    public double rotZ;
    public double scale = 1.0D;

    public static Transform defaults() {
        return new Transform();
    }

    public Transform copy() {
        Transform copy = new Transform();
        copy.x = this.x;
        copy.y = this.y;
        copy.z = this.z;
        copy.rotX = this.rotX;
        copy.rotY = this.rotY;
        copy.rotZ = this.rotZ;
        copy.scale = this.scale;
        return copy;
    }

    /**
     * Mutates this instance and returns it rather than a copy. Non-finite coordinates and angles
     * become 0, and a non-finite or non-positive scale becomes 1, so x = NaN and scale = -2 end as
     * 0 and 1.
     */
    public Transform sanitized() {
        x = finite(x);
        y = finite(y);
        z = finite(z);
        rotX = finite(rotX);
        rotY = finite(rotY);
        rotZ = finite(rotZ);
        if (!Double.isFinite(scale) || scale <= 0.0D) {
            scale = 1.0D;
        }
        return this;
    }

    public boolean isDefault() {
        return approximatelyEquals(defaults());
    }

    /**
     * Null gives false. Every field must differ by less than EPSILON, so 1.0000005 matches 1 but
     * 1.00001 does not.
     */
    public boolean approximatelyEquals(Transform other) {
        return other != null
                && close(x, other.x)
                && close(y, other.y)
                && close(z, other.z)
                && close(rotX, other.rotX)
                && close(rotY, other.rotY)
                && close(rotZ, other.rotZ)
                && close(scale, other.scale);
    }

    private static boolean close(double left, double right) {
        return Math.abs(left - right) < EPSILON;
    }

    private static double finite(double value) {
        return Double.isFinite(value) ? value : 0.0D;
    }
}

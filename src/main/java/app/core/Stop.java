/*
 * Pairs a Color2, kept in the field type, with a float position kept in weight, and compares two
 * stops by value.
 */
package app.core;

public final class Stop {
    public Stop() {}

    public Stop(Color2 argb, float position) {
        type = argb;
        weight = position;
    }

    /**
     * Two nulls or the same object match and a single null does not. Otherwise both the color and
     * the weight must be equal per sameColor and areEqual.
     */
    public static boolean sameAs(Stop a1, Stop a2) {
        if(ObjectUtils.sameRef(a1,a2))
            return true;
        if(ObjectUtils.sameRef(null, a1))
            return false;
        if(ObjectUtils.sameRef(null, a2))
            return false;

        return
                (Color2.sameColor(a1.type, a2.type) && MathUtil.areEqual(a1.weight, a2.weight)) ;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    public void setType(Color2 type) {
        this.type = type;
    }

    public Color2 getType() {
        return type;
    }

    public Color2 type = Color2.EMPTY;

    public float weight;
}

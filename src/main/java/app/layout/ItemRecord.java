package app.layout;

/**
 * One connection of a diagram data model (dgm:cxn): it links a source point to a destination point.
 * Point A is the connection's own model id, E the source, C the destination, G the parent
 * transition point and H the sibling transition point. The value is the source order and the flags
 * the destination order; the name is the presentation id.
 */
public final class ItemRecord {
    public StyleRef pointA;
    public StyleRef pointC;
    public StyleRef pointE;
    public StyleRef pointG;
    public StyleRef pointH;
    // Connection type: 0 parOf, 1 presOf, 2 presParOf, 3 unknownRelationship.
    public int type;
    public int value;
    public int flags;
    public String name = "";

    public final StyleRef getPointA() {
        return this.pointA;
    }

    public final void setPointA(StyleRef value) {
        this.pointA = value;
    }

    public final StyleRef getPointC() {
        return this.pointC;
    }

    public final void setPointC(StyleRef value) {
        this.pointC = value;
    }

    public final StyleRef getPointE() {
        return this.pointE;
    }

    public final void setPointE(StyleRef value) {
        this.pointE = value;
    }

    public final StyleRef getPointG() {
        return this.pointG;
    }

    public final void setPointG(StyleRef value) {
        this.pointG = value;
    }

    public final StyleRef getPointH() {
        return this.pointH;
    }

    public final void setPointH(StyleRef value) {
        this.pointH = value;
    }

    public final int getType() {
        return this.type;
    }

    public final void setKind(int type) {
        this.type = type;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}

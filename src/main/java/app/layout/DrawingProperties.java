/*
 * Gathers, in one call to load, every attribute that a drawing wrapper writer needs from a shape's
 * layered attributes into plain public fields, so the writer reads fields instead of keys. Nothing
 * is converted or defaulted here: each field keeps the raw object getRaw returned, and the fields
 * stay null until load has run.
 */
package app.layout;

/**
 * The values a wp:inline or wp:anchor wrapper is written from, taken from a shape's attributes
 * under the keys DrawingAnchorReader stores them at. Each field is the raw attribute value, or
 * null when the shape does not hold it.
 */
public final class DrawingProperties {
    /**
     * The four wrap distances. load reads them from the consecutive keys 900 to 903 in the order
     * left, top, right, bottom, which differs from the order they are declared in here.
     */
    public Object distTop;
    public Object distBottom;
    public Object distLeft;
    public Object distRight;
    public Object behindDoc;
    public Object locked;
    public Object layoutInCell;
    public Object allowOverlap;
    public Object hidden;
    /**
     * The horizontal and vertical placement groups use paired keys: align 911 and 913,
     * relativeFrom 912 and 914, offset 4129 and 4130, percent position 1986 and 1987.
     */
    public Object relativeFromH;
    public Object alignH;
    public Object posOffsetH;
    public Object pctPosH;
    public Object relativeFromV;
    public Object alignV;
    public Object posOffsetV;
    public Object pctPosV;
    public Object width;
    public Object height;
    /**
     * The four effect extents come from the consecutive keys 4143 to 4146, again in left, top,
     * right, bottom order.
     */
    public Object effectL;
    public Object effectT;
    public Object effectR;
    public Object effectB;
    public Object wrapType;
    public Object wrapText;
    public Object wrapEdited;
    public Object wrapPolygon;
    public Object docPrId;
    public Object docName;
    public Object descr;
    public Object title;
    public Object hyperlinkRid;
    public Object hyperlinkTooltip;
    public Object hyperlinkLocation;
    public Object extLst;
    public Object noChangeAspect;
    public Object noGrp;
    public Object noMove;
    public Object noSelect;
    public Object noDrilldown;
    public Object noResize;

    /**
     * Assigns all 41 fields on every call, so loading a second shape into the same object replaces
     * each value, including those the new shape does not hold.
     */
    public void load(LayeredAttributes attributes) {
        this.distLeft = attributes.getRaw(900);
        this.distTop = attributes.getRaw(901);
        this.distRight = attributes.getRaw(902);
        this.distBottom = attributes.getRaw(903);
        this.layoutInCell = attributes.getRaw(944);
        this.allowOverlap = attributes.getRaw(950);
        this.wrapEdited = attributes.getRaw(953);
        this.behindDoc = attributes.getRaw(954);
        this.hidden = attributes.getRaw(958);
        this.locked = attributes.getRaw(4099);
        this.alignH = attributes.getRaw(911);
        this.relativeFromH = attributes.getRaw(912);
        this.posOffsetH = attributes.getRaw(4129);
        this.pctPosH = attributes.getRaw(1986);
        this.alignV = attributes.getRaw(913);
        this.relativeFromV = attributes.getRaw(914);
        this.posOffsetV = attributes.getRaw(4130);
        this.pctPosV = attributes.getRaw(1987);
        this.width = attributes.getRaw(4131);
        this.height = attributes.getRaw(4132);
        this.effectL = attributes.getRaw(4143);
        this.effectT = attributes.getRaw(4144);
        this.effectR = attributes.getRaw(4145);
        this.effectB = attributes.getRaw(4146);
        this.wrapType = attributes.getRaw(4097);
        this.wrapText = attributes.getRaw(4098);
        this.wrapPolygon = attributes.getRaw(899);
        this.docPrId = attributes.getRaw(4124);
        this.docName = attributes.getRaw(896);
        this.descr = attributes.getRaw(897);
        this.title = attributes.getRaw(4157);
        this.hyperlinkRid = attributes.getRaw(898);
        this.hyperlinkTooltip = attributes.getRaw(909);
        this.hyperlinkLocation = attributes.getRaw(4120);
        this.extLst = attributes.getRaw(4162);
        this.noChangeAspect = attributes.getRaw(120);
        this.noMove = attributes.getRaw(121);
        this.noSelect = attributes.getRaw(122);
        this.noGrp = attributes.getRaw(127);
        this.noResize = attributes.getRaw(4141);
        this.noDrilldown = attributes.getRaw(4142);
    }
}

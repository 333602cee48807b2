package app.layout;

import app.core.AffineTransform;
import app.core.ContentRenderer;
import app.core.GraphicsState6;
import app.core.Rect2;

/**
 * The layout of one chart title: the chart's own title, an axis title, or an axis's
 * display-units label. The title text (createRow) is framed with the title's text and shape
 * formatting and measured; titles of left and right axes run upwards. The title is placed on the
 * side of the area its position names: 0 top, 1 bottom, 2 left and 3 right, centred along that
 * side, and 4 to 7 the corners the float placer uses for display-units labels (4 and 7 top
 * right, 5 bottom right, 6 top left). A title with a manual layout (its title style) is placed
 * where that layout says. setOffset moves the placed title; commit adds it to the chart.
 */
public final class LabelLayout {
    public TitledNode owner;
    public StyleProperties title;
    public LayoutContext4 context;
    public Rect2 area;
    /** Placement transform of the framed title. */
    public GraphicsState6 root;
    /** The framed title text, turned for vertical titles. */
    public GraphicsState6 body;
    /** The measured title, before placement. */
    public Rect2 extent;
    public int position;
    public float offsetX;
    public float offsetY;
    public boolean empty;

    public LabelLayout(TitledNode owner, LayoutContext4 context, Rect2 area) throws Exception {
        this.owner = owner;
        this.context = context;
        this.area = area;
        this.title = owner.getTitle();
        this.position = positionOf(owner);
        this.root = new GraphicsState6();
        this.root.setTransform(new AffineTransform());
        this.body = new GraphicsState6();
        this.body.setTransform(new AffineTransform());
        this.root.add(this.body);
        TextLabel text = this.title != null ? owner.createRow(context) : null;
        this.empty = text == null;
        if (this.empty) {
            this.extent = new Rect2(0.0F, 0.0F, 0.0F, 0.0F);
            return;
        }
        boolean vertical = isVertical();
        float width = vertical ? area.getHeight() : area.getWidth();
        GraphicsContext gc = new GraphicsContext(this.title.getFill(), this.title.getBorder(), new ShapeProperties3(),
                new StyleProperties3(), context.getHelper().getGradientFactory(), width);
        FramedContent frame = FramedContent.buildFramed(text, gc, context, false);
        this.body.add(frame.getContent());
        if (vertical) {
            this.body.getTransform().rotate(270.0F);
        }
        this.extent = new ContentRenderer().renderContent(this.root);
    }

    /**
     * The chart's title goes on top. An axis title goes on the side of its axis (axis positions 0
     * bottom, 1 left, 2 right, 3 top); a display-units label goes at the outer end of its axis.
     */
    public static int positionOf(TitledNode owner) {
        if (owner instanceof AxisOptions) {
            switch (((AxisOptions) owner).getLabelSide()) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                default:
                    return 0;
            }
        }
        if (owner instanceof ChartAxis && ((ChartAxis) owner).owner != null) {
            switch (((ChartAxis) owner).owner.getLabelSide()) {
                case 0:
                    return 5;
                case 1:
                    return 6;
                case 2:
                    return 4;
                default:
                    return 7;
            }
        }
        return 0;
    }

    /** Titles of the left and right axes run upwards. */
    public final boolean isVertical() {
        return this.position == 2 || this.position == 3;
    }

    /** A missing title, one without text, and one laid over the chart reserve no space. */
    public final boolean isHidden() {
        return this.empty || this.title.isVisible();
    }

    public final float getWidth() {
        return this.extent.getWidth();
    }

    public final float getHeight() {
        return this.extent.getHeight();
    }

    public final int getPosition() {
        return this.position;
    }

    /** The title's manual layout, or null when it is placed automatically. */
    public final CmapByteReader getTitleStyle() {
        if (this.title == null || this.title.getShading() == null || this.title.getShading().isEmpty()) {
            return null;
        }
        return this.title.getShading();
    }

    /** Moves the placed title further by the given amounts. */
    public final void setOffset(float dx, float dy) {
        this.offsetX += dx;
        this.offsetY += dy;
    }

    /** Where the title is drawn: its placement plus the offset. */
    public final Rect2 getBounds() {
        Rect2 place = getPlacement();
        return new Rect2(place.getX() + this.offsetX, place.getY() + this.offsetY, this.extent.getWidth(), this.extent.getHeight());
    }

    public final Rect2 getPlacement() {
        float w = this.extent.getWidth();
        float h = this.extent.getHeight();
        CmapByteReader manual = getTitleStyle();
        if (manual != null) {
            Rect2 box = PointFactory.computeBounds(this.area, manual, this.context);
            return new Rect2(box.getX(), box.getY(), w, h);
        }
        float centerX = this.area.getX() + (this.area.getWidth() - w) / 2.0F;
        float centerY = this.area.getY() + (this.area.getHeight() - h) / 2.0F;
        switch (this.position) {
            case 1:
                return new Rect2(centerX, this.area.getBottom() - h, w, h);
            case 2:
                return new Rect2(this.area.getX(), centerY, w, h);
            case 3:
                return new Rect2(this.area.getRight() - w, centerY, w, h);
            case 4:
            case 7:
                return new Rect2(this.area.getRight() - w, this.area.getY(), w, h);
            case 5:
                return new Rect2(this.area.getRight() - w, this.area.getBottom() - h, w, h);
            case 6:
                return new Rect2(this.area.getX(), this.area.getY(), w, h);
            default:
                return new Rect2(centerX, this.area.getY(), w, h);
        }
    }

    /** Places the title and adds it to the chart; a title without text adds nothing. */
    public final void commit() {
        if (this.empty) {
            return;
        }
        Rect2 place = getBounds();
        AffineTransform transform = new AffineTransform();
        transform.translate(place.getX() - this.extent.getX(), place.getY() - this.extent.getY());
        this.root.setTransform(transform);
        this.context.peekTop().add(this.root);
    }
}

/*
 * Holds a list of rectangles with an origin, a closed flag and a layer; translate moves all the
 * rectangles together.
 */
package app.layout;

import app.core.RectangleList;
import app.core.Rectangle;

public final class ShapeAnchor {

    public int layer;
    public RectangleList points;
    public boolean closed;
    public int originX;

    // 0x3FFFFFFF marks an unset value
    public int originY;

    /**
     * Starts with one rectangle, originX from the argument and originY unset; layer and closed
     * keep their defaults of 0 and false.
     */
    public ShapeAnchor(Rectangle path, int property) {
        points = new RectangleList();
        points.add(path);
        originX = property;
        originY = 0x3FFFFFFF;
    }

    public final int getOriginX() {
        return originX;
    }

    public final void translate(int offsetX, int offsetY) {
        for (int i = 0; i < points.size(); i++) {
            Rectangle point = points.get(i);
            int x = point.getX() + offsetX;
            int y = point.getY() + offsetY;
            // Rectangles are replaced rather than changed, keeping width and height, so 5,5
            // shifted by 2,-3 becomes 7,2. The list given to the second constructor is stored as
            // is, so its entries change too.
            points.set(i, new Rectangle(x, y, point.getWidth(), point.getHeight()));
        }
        if (originY != 0x3FFFFFFF) {
            originY += offsetY;
        }
    }

    public final int getLayer() {
        return layer;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final int getOriginY() {
        return originY;
    }

    public final RectangleList getPoints() {
        return points;
    }

    public ShapeAnchor(RectangleList points, int originX, int originY, boolean closed, int layer) {
        this.points = points;
        this.originX = originX;
        this.originY = originY;
        this.closed = closed;
        this.layer = layer;
    }
}

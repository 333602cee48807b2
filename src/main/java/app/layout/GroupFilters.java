package app.layout;

import app.core.CompositeNode2;
import app.core.DataNode;
import app.core.Decoder;
import app.core.DocumentVisitor2;
import app.core.GraphicsObject;
import app.core.PathNode;
import app.core.StrokeStyle;
import app.core.TextItem;

/**
 * Applies a colour filter to everything drawn inside a rendered group.
 */
public final class GroupFilters {
    private GroupFilters() {
    }

    /**
     * Walks the group and its nested groups: path fills and stroke brushes, text and outline
     * colours and image data all pass through the filter, in place.
     */
    public static void applyFilter(CompositeNode2 group, Decoder filter) throws Exception {
        group.accept(new FilterVisitor(filter));
    }

    /**
     * Rewrites the colours of each node it is shown.
     */
    public static final class FilterVisitor extends DocumentVisitor2 {
        public final Decoder filter;

        public FilterVisitor(Decoder filter) {
            this.filter = filter;
        }

        @Override
        public final void enterPathNode(PathNode path) throws Exception {
            GraphicsObject fill = path.getStyle();
            if (fill != null) {
                fill.encode(filter);
            }
            StrokeStyle stroke = path.getShape();
            if (stroke != null && stroke.getBrush() != null) {
                stroke.getBrush().encode(filter);
            }
        }

        @Override
        public final void visitTextItem(TextItem text) throws Exception {
            text.setColor(filter.decode(text.getColor()));
            text.setOutlineColor(filter.decode(text.getOutlineColor()));
        }

        @Override
        public final void visitDataNode(DataNode image) throws Exception {
            image.setData(filter.decodeBytes(image.getData()));
        }
    }
}

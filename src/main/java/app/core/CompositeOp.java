/*
 * Runs a collection of filters over a visited content tree. Image data is re-encoded through every
 * filter in turn, text and outline colours pass through each filter, and each path is handed to
 * each filter when entered. addOne and addAll build this visitor and start the visit.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public final class CompositeOp extends DocumentVisitor2 {
    public Collection<Filter> filters;

    public CompositeOp(Collection<Filter> filters) {
        // A null collection fails here, when the visitor is built, rather than partway through a
        // visit.
        Objects.requireNonNull(filters);
        this.filters = filters;
    }

    public static void addOne(CloneableContent content, Filter filter) throws Exception {
        ArrayList<Filter> list = new ArrayList<>(1);
        ListUtils.addAndGetIndex(list, filter);
        content.accept(new CompositeOp(list));
    }

    public static void addAll(CloneableContent content, Collection<Filter> filters) throws Exception {
        // A null or empty collection starts no visit at all.
        if (filters != null && filters.size() != 0) {
            content.accept(new CompositeOp(filters));
        }
    }

    @Override
    public final void visitDataNode(DataNode node) throws Exception {
        try {
            ByteEncoder encoder = new ByteEncoder(node.getData());
            try {
                for (Filter filter : this.filters) {
                    filter.applyToImage(encoder);
                }
                encoder.flush();
                node.setData(encoder.toByteArray());
            } finally {
                encoder.close();
            }
        } catch (Exception e) {
            node.setData(ImageFormats.loadNoImage());
            node.clearMargins();
        }
    }

    @Override
    public final void visitTextItem(TextItem item) {
        // Filters run in collection order, and each one receives the colour the previous filter
        // produced.
        for (Filter filter : this.filters) {
            item.setColor(filter.applyToColor(item.getColor()));
            item.setOutlineColor(filter.applyToColor(item.getOutlineColor()));
        }
    }

    @Override
    public final void enterPathNode(PathNode path) throws Exception {
        for (Filter filter : this.filters) {
            filter.applyToPath(path);
        }
    }
}

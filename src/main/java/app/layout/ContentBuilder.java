package app.layout;

import app.core.CompositeNode;
import app.core.LinkNode;
import app.core.TaggedValue;
import app.core.TypedName;

/**
 * An emitter that appends flow content to a target node.
 *
 */
public final class ContentBuilder implements Emitter {

    public CompositeNode baseTarget;

    public CompositeNode activeTarget;

    public LayoutCursor owner;

    /**
     * @param context The layout cursor.
     * @param parent  The base target node.
     */
    public ContentBuilder(LayoutCursor context, CompositeNode parent) {
        this.baseTarget = parent;
        this.owner = context;
        this.activeTarget = this.baseTarget;
    }

    @Override
    public void flush() {
        this.activeTarget = this.baseTarget;
    }

    /**
     * Adds an end point for the flow to the base target and makes it the active target.
     *
     * {@inheritDoc}
     */
    @Override
    public void emit(TypedName flow) {

        LinkNode point = new LinkNode();

        this.baseTarget.addChild(point);
        flow.setPosition(this.owner.nextIndex());

        // Record the flow position on the new point.
        point.addRefId(flow.getPosition());
        this.activeTarget = point;
    }

    @Override
    public StyleSource convertNode(SubtitleLine flow) throws Exception {

        String text = ConversionUtils2.toText(flow.getItem().getText(), true);
        return new RunBuilder(this.owner, this.activeTarget, text);
    }

    @Override
    public StyleSource convertBlock(BlockInput element) {

        // Inner block element. Added to the active target.
        TaggedValue container = SeriesInfoFactory.buildSeriesInfo(element);
        this.activeTarget.addChild(container);

        return new RunBuilder(this.owner, container, "");
    }

    @Override
    public StyleSource createContext() {

        return new RunBuilder(this.owner, this.baseTarget, "");
    }
}

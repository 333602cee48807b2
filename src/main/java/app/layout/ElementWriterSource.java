/*
 * Sends emitted content into targets on a WriterSink, creating each target on first use. A plain
 * content target holds ordinary items, a scoped writer holds items of kind 5121, and emit opens a
 * link node that catches later content until flush clears it. The convert and createContext
 * methods hand back RunBuilders bound to whichever target applies.
 */
package app.layout;

import app.core.CompositeNode;
import app.core.LinkNode;
import app.core.ScopedWriter;
import app.core.ShapeBodyData;
import app.core.TaggedValue;
import app.core.TypedName;
import app.core.WriterSink;

final public class ElementWriterSource implements Emitter {
    public LayoutCursor owner;
    public ScopedWriter charTarget;
    public ShapeBodyData plainTarget;
    public LinkNode wrapTarget;
    public WriterSink sink;

    public ElementWriterSource(LayoutCursor owner, WriterSink sink) {
	super();
	this.owner = owner;
	this.sink = sink;
    }

    @Override
    public final void flush() {
	wrapTarget = null;
    }

    /**
     * Registers a link node in the default target and gives md a fresh position from
     * owner.nextIndex. selectTarget then returns this node until flush.
     */
    @Override
    public final void emit(TypedName md) {
	CompositeNode n = defaultTarget();
	LinkNode wn = new LinkNode();
	n.addChild(wn);
	md.setPosition(owner.nextIndex());
	wn.addRefId(md.getPosition());
	wrapTarget = wn;
    }

    @Override
    public final StyleSource convertNode(SubtitleLine layout) throws Exception {
	return new RunBuilder(owner, selectTarget(layout), ConversionUtils2.toText(layout.getItem().getText(), true));
    }

    @Override
    public final StyleSource convertBlock(BlockInput mdb) throws Exception {
	// The built node is placed in the selected target, and the returned builder writes into that
	// node with empty text.
	TaggedValue type1 = SeriesInfoFactory.buildSeriesInfo(mdb);
	selectTarget(mdb).addChild(type1);
	return new RunBuilder(owner, type1, "");
    }

    /**
     * An open link wrapper takes priority over both targets, even for kind 5121 items.
     */
    public final CompositeNode selectTarget(SubtitleLine layout) throws Exception {
	if (wrapTarget != null)
	    return wrapTarget;
	else {
	    boolean elementParsers = layout.getItem().getKind() == 5121;
	    if (elementParsers) {
		// Created lazily so the sink only gets a scoped writer when a kind 5121 item actually
		// occurs.
		if (charTarget == null) {
		    charTarget = new ScopedWriter();
		    sink.setScopedWriter(charTarget);
		}
		return charTarget;
	    } else {
		return defaultTarget();
	    }
	}
    }

    /**
     * Created once and registered as the sink's content writer on first use.
     */
    public final CompositeNode defaultTarget() {
	if (plainTarget == null) {
	    plainTarget = new ShapeBodyData();
	    sink.setContentWriter(plainTarget);
	}
	return plainTarget;
    }

    @Override
    public final StyleSource createContext() {
	return new RunBuilder(owner, defaultTarget(), "");
    }

}

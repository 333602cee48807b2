package app.layout;

import app.core.CompositeNode;
import app.core.CompositeNode2;
import app.core.NameIndexPair;
import app.core.NoteRefNode;

public final class RunBuilder implements StyleSource {
    public LayoutCursor source;
    public CompositeNode target;
    public String name;

    public RunBuilder(LayoutCursor source, CompositeNode target, String name) {
        this.source = source;
        this.target = target;
        this.name = name;
    }

    /**
     * Each call takes the next index from the shared cursor and appends a matching NoteRefNode to
     * the target, so two calls give two distinct indexes and two nodes.
     */
    @Override
    public final CompositeNode2 getStyle() {
        NameIndexPair si = new NameIndexPair(this.name, this.source.nextIndex());
        this.target.addChild(new NoteRefNode(si.getIndex()));
        return si;
    }
}

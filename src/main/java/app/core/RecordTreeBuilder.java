/*
 * Copies a visited record tree while simplifying it. Containers are copied and pushed on a stack:
 * the first becomes the root and later ones attach under the current top, while leaf records are
 * copied into the top. Graphics states that apply nothing are not pushed, so their children land
 * in the enclosing record, and containers left empty on exit are removed. Consecutive text items
 * wait in a pending slot and merge when their style matches and they sit end to end.
 */
package app.core;

public final class RecordTreeBuilder extends DocumentVisitor2
{
    public ReverseStack<CompositeNode2> recordStack = new ReverseStack<CompositeNode2>();
    /**
     * Last text item seen and not yet added; it stays open for merging until a record of another
     * kind arrives.
     */
    public TextItem pendingItem;
    public CompositeNode2 rootRecord;
    public boolean mergeEnabled;
    
    public RecordTreeBuilder(boolean merge) {
        mergeEnabled = merge;
    }

    /**
     * A state with no children is trivial; otherwise it is trivial only when it has no fill, no
     * paint, no clipping and no non-identity transform.
     */
    public static boolean isTrivial(GraphicsState6 record) {
        if (record.childCount() == 0) {
            return true;
        }
        
        boolean transform = record.getTransform() != null && !record.getTransform().isIdentity();
        return record.getFill() == null && 
               record.getPaint() == null && 
               !transform && 
               !record.isClipping();
    }
    
    /**
     * True when the text holds two consecutive spaces, compared ordinally.
     */
    public static boolean sameText(final TextItem record) {
        return Text2.containsByMode(record.getText(), "  ", CompareMode.ORDINAL);
    }
    
    @Override
    public final void visitDisplayNode(DisplayNode node) {
        addChild(node);
    }
    
    @Override
    public final void enterGraphicsState(GraphicsState6 record) {
        if (!isTrivial(record)) {
            pushRecord(record);
        }
    }
    
    @Override
    public final void visitTextItem(TextItem record) {
        boolean merge = false;
        TextItem firstItem = pendingItem;
        
        if (firstItem != null) {
            // Each check runs only if every earlier one passed; font, brush and fill are compared
            // by reference, color and spacing by value.
            boolean type = false;
            type = firstItem.isShapeText() == record.isShapeText();
            
            boolean font = false;
            if (type) {
                font = firstItem.getFont() == record.getFont();
            }
            
            boolean color = false;
            if (font) {
                color = Color2.sameColor(firstItem.getColor(), record.getColor());
            }
            
            boolean spacing = false;
            if (color) {
                spacing = MathUtil.equalFloats(firstItem.getSpacing(), record.getSpacing());
            }
            
            boolean brush = false;
            if (spacing) {
                brush = firstItem.getBrush() == record.getBrush();
            }
            
            boolean fill = false;
            if (brush) {
                fill = firstItem.getFill() == record.getFill();
            }
            
            boolean transform = false;
            if (fill) {
                transform = AffineTransform.sameTransform(firstItem.getTransform(), record.getTransform());
            }
            
            merge = transform;

            // Positions keep x in the low 32 bits and size keeps width there. Plain text must
            // start where the pending item ends, within 0.01: pending x 10 and width 5 merge with
            // a next x of 15.004. Shape text is checked in reverse, with the new item ending at
            // the pending start, and y must match in both cases.
            if (merge) {
                if (firstItem.isShapeText()) {
                    merge = MathUtil.nearlyEqual(
                            Float.intBitsToFloat((int)firstItem.getPosition()), 
                            Float.intBitsToFloat((int)record.getPosition()) + 
                            Float.intBitsToFloat((int)record.getSize()), 0.01);
                }
                else {
                    merge = MathUtil.nearlyEqual(
                            Float.intBitsToFloat((int)firstItem.getPosition()) + 
                            Float.intBitsToFloat((int)firstItem.getSize()), 
                            Float.intBitsToFloat((int)record.getPosition()), 0.01);
                }
                
                merge = merge && MathUtil.nearlyEqual(
                        PointPacker.unpackY(firstItem.getPosition()), 
                        PointPacker.unpackY(record.getPosition()), 0.01);
            }
            
            // The constructor flag only adds this double-space check; the geometric merge happens
            // either way.
            if (merge && mergeEnabled) {
                // Only merge items that agree on whether their text contains double spaces
                merge = sameText(firstItem) == sameText(record);
            }
        }

        if (merge) {
            TextItem first = pendingItem;
            StringBuilder sb = new StringBuilder();
            Formatter.appendNonNull(sb, first.getText());
            Formatter.appendNonNull(sb, record.getText());
            String text = sb.toString();
    
            // For shape text the merged run starts at the new item, matching the reversed
            // adjacency check.
            long pos = first.getPosition();
            if (first.isShapeText()) {
                pos = record.getPosition();
            }
            
            // Widths add and the upper float of size is kept from the pending item: widths 5 and 3
            // give 8.
            float width = Float.intBitsToFloat((int)first.getSize()) + 
                          Float.intBitsToFloat((int)record.getSize());
            long size = FloatBits.packFloats(width, FloatBits.unpackHighFloat(first.getSize()));
    
            TextItem merged = new TextItem(
                    first.getFont(),
                    first.getColor(),
                    first.getOutlineColor(),
                    pos,
                    text,
                    size, // Add to previous width 
                    first.getSpacing(),
                    first.isShapeText());
    
            merged.setFill(first.getFill() != null ? first.getFill().copyNode(true) : null);
            merged.setTransform(first.getTransform() != null ? first.getTransform().copy() : null);
    
            pendingItem = merged;
        }
        else {
            setPendingItem(record);
        }
    }

    @Override
    public final void visitPointOp(PointOp record) {
        addChild(record);
    }
    
    @Override
    public final void enterPathNode(PathNode record) {
        addChild(record);
    }

    @Override
    public final void visitVisitableNodeA(VisitableNodeA record) {
        addChild(record);
    }

    @Override
    public final void enterStyleReader(StyleReader reader) {
        pushRecord(reader);
    }
    
    @Override
    public final void exitStyleReader(StyleReader reader) {
        popRecord();
    }
    
    @Override
    public final void visitDataNode(DataNode record) {
        addChild(record);
    }

    @Override
    public final void enterNameIndexPair(NameIndexPair record) {
        pushRecord(record);
    }
    
    @Override
    public final void exitNameIndexPair(NameIndexPair record) {
        popRecord();
    }

    @Override
    public final void visitTextRun2(TextRun2 record) {
        addChild(record);
    }

    @Override
    public final void visitNameFormatter(NameFormatter record) {
        addChild(record);
    }

    @Override
    public final void enterPage(Length record) {
        pushRecord(record);
    }

    @Override
    public final void exitPage(Length record) {
        popRecord();
    }
    
    @Override
    public final void visitLabelNode(LabelNode record) {
        addChild(record);
    }

    public static CompositeNode2 build(CloneableContent tree, boolean merge) throws Exception {
        RecordTreeBuilder filter = new RecordTreeBuilder(merge);
        
        tree.accept(filter);

        return filter.rootRecord;
    }

    public final void addChild(CloneableContent record) {
        // Flushing first keeps pending text ahead of this record in order.
        setPendingItem(null);

        CloneableContent node = record.copy();
        currentRecord().addChild(node);
    }

    @Override
    public final void exitGraphicsState(GraphicsState6 record) {
        // The same triviality test as in enterGraphicsState, so each pop pairs with a push and the
        // stack stays balanced.
        if (!isTrivial(record)) {
            popRecord();
        }
    }
    
    public final void setPendingItem(TextItem record) {
        // The previous pending item is added as a copy to the current record before it is
        // replaced; passing null only flushes.
        if (pendingItem != null) {
            currentRecord().addChild(pendingItem.copy());
        }

        pendingItem = record;
    }
    
    public final void pushRecord(CompositeNode2 container) {
        setPendingItem(null);

        CompositeNode2 copy = container.copyWith(false);

        // Only the first pushed container becomes the root; later ones are attached under the
        // current top before they are pushed.
        if (rootRecord == null) {
            rootRecord = copy;
        }

        if (recordStack.size() > 0) {
            currentRecord().addChild(copy);
        }

        recordStack.push(copy);
    }
    
    public final void popRecord() {
        setPendingItem(null);

        // A container that received no children is detached from its owner, if it has one, before
        // the pop.
        if (currentRecord().childCount() == 0 && currentRecord().getOwner() != null) {
            currentRecord().getOwner().removeAt(currentRecord().getOwner().indexOfChild(currentRecord()));
        }

        recordStack.pop();
    }
    
    public final CompositeNode2 currentRecord() {
        return recordStack.peek();
    }
}

/*
 * Adjusts drawing shapes during export, according to the target format id and a compatibility
 * level. It handles list picture bullets, the document background, paragraph-level groups and
 * top-level shapes. Each one is either converted into fallback content, swapped for its parent
 * fallback shape or export conversion, or stripped of content key 790. needsFallback,
 * isDrawingMlUnsupported and getCompatibilityMode pick the branch. Replacements are recorded in a
 * map, original node to new node, that getMapping returns, and warnings go to the item visitor
 * from the context.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.DictionaryUtil;
import app.core.ImageFormats;
import app.core.StringUtils;
import app.core.Text2;
import java.util.HashMap;

public final class DrawingConverter implements ExportHandler
{
    public ElementLayout context;
    /**
     * Bit flags; only bit 128 is read, by hasSkipFallbackOption.
     */
    public int           options;
    public DocumentVisitor         format;
    /**
     * Filled with DictionaryUtil.addUnique in visitParagraph and replaceWithFallback. In
     * visitParagraph the value can be null when export conversion returned nothing.
     */
    public HashMap<Node5, Node5> replacements;

    public DrawingConverter(ElementLayout visitor, int options, DocumentVisitor format)
    {
        this.context = visitor;
        this.options = options;
        this.format = format;
        this.replacements = new HashMap<Node5, Node5>();
    }

    /**
     * Wraps content in a new DocumentElement of the shape's document and installs it, through
     * FieldProperties, as the shape of the shape's content holder. The shape keeps its place and
     * carries the converted content. A null content is ignored.
     */
    public static void insertFallbackContent(DrawingElement content, DrawingElement shape)
    {
        if (content == null) {
            return;
        }

        ParentNode<Node5> container = new DocumentElement(shape.getDocument2());
        container.appendChild(content);

        FieldProperties fieldProperties = new FieldProperties();
        fieldProperties.setTarget(container);

        shape.getContentHolder().setShape(fieldProperties);
    }

    @Override
    public void visitSection(ListCollection ul) throws Exception
    {
        // The picture count is read again on every pass of the loop.
        for (int i = 0; i < ul.getPictureCount(); i++)
        {
            DrawingShape group = ul.getPictureBullet(i);

            // A bullet that qualifies for fallback is converted with ContentSpec.convert, its
            // layout kind is set to 0, and it is attached as fallback content.
            if (this.needsFallback(group))
            {
                DrawingElement ds = ContentSpec.convert(group, false, this.context);
                ds.setLayoutKind(0);

                insertFallbackContent(ds, group);
            }
            else if (this.isDrawingMlUnsupported() || (this.context.isBlockType() && this.getCompatibilityMode() == 0))
            {
                // Reached when the format cannot hold DrawingML, or for block-type contexts at
                // compatibility level 0. The bullet is read again from the list at the same index.
                DrawingElement bullet = ul.getPictureBullet(i);
                DrawingElement parentShape = bullet.getParentShape();

                // A kind 0 bullet whose parent is kind 1 is replaced in the list by that parent,
                // detached first. Any other kind 0 bullet is replaced by its export conversion. A
                // bullet of another kind under a kind 0 parent only loses key 790.
                if (bullet.getKind() == 0)
                {
                    if ((parentShape != null) && (parentShape.getKind() == 1))
                    {
                        parentShape.removeFromParent();
                        ul.setPictureBullet(i, (DrawingShape) parentShape);
                    }
                    else
                    {
                        ul.setPictureBullet(i, (DrawingShape) SlideExporter.convertForExport(bullet, this.context, this.hasSkipFallbackOption()));
                    }
                }
                else if ((parentShape != null) && (parentShape.getKind() == 0))
                {
                    bullet.getContentHolder().removeKey(790);
                }
            }
        }
    }

    @Override
    public void visitParagraph(DrawingElement group) throws Exception
    {
        // A group with a matching child is left untouched for these five format ids. The same ids
        // also count as DrawingML-unsupported below, so returning here keeps such groups out of
        // export conversion.
        if (group.hasMatchingChild())
        {
            int formatId = this.context.settings.getFormatId();
            if ((formatId == 52) || (formatId == 50) || (formatId == 51) || (formatId == 71) || (formatId == 72))
            {
                return;
            }
        }

        // Key 790 is dropped when the group's state changed and it has a parent shape.
        if (group.isStateChanged() && (group.getParentShape() != null))
        {
            group.getContentHolder().removeKey(790);
        }

        group.syncParentLayer();

        boolean flag = this.hasSkipFallbackOption();

        // Converted when the format cannot hold DrawingML. It is also converted when skip-fallback
        // is set and the group is a kind 0, node type 18 shape whose text body holds bytes that
        // ImageFormats reports as QuickTime. Short-circuit evaluation makes the DrawingShape casts
        // run only after the kind and node type checks pass.
        if (this.isDrawingMlUnsupported() || (flag && (group.getKind() == 0) && (group.getNodeType() == 18) && ((DrawingShape) group).getTextBody().hasImageData() && ImageFormats.isQuickTimeBytes(((DrawingShape) group).getTextBody().getBytes())))
        {
            // The converted node takes the group's place in its parent, and the owning Document2's
            // layout cache is cleared. The node is then visited with format. The pair (group, f)
            // is recorded even when f is null.
            Node5 f = SlideExporter.convertForExport(group, this.context, flag);
            if (f != null)
            {
                NodeUtils2.insertIntoParent(f, (Node5) group);
                group.removeFromParent();

                Document2 own = ComponentLocator.find(f.getDocument2(), Document2.class);
                if (own != null)
                {
                    own.clearLayoutCache();
                }
            }

            if (f != null)
            {
                f.accept(this.format);
            }

            DictionaryUtil.addUnique(this.replacements, (Node5) group, f);

            this.addWarning(2, Text2.format("DrawingML is not supported in {0} format and will be converted to shape.", 
                    CharsetMapping.getName(this.context.settings.getFormatId())));
        }
        else if (this.context.isBlockType())
        {
            // Attribute key 1988 or 1989 makes ParseState apply its forced setting on the layout
            // context.
            boolean flag2 = (group.getAttributes().hasKey(1988)) || (group.getAttributes().hasKey(1989));
            if (flag2)
            {
                ParseState.applyForced(this.context.context);
            }

            // With a parent shape: if the parent qualifies for fallback, the group only loses key
            // 790. Otherwise applyFallback either swaps in the parent (level 0) or just visits it.
            if (group.getParentShape() != null)
            {
                if (this.needsFallback(group.getParentShape()))
                {
                    group.getContentHolder().removeKey(790);
                }
                else
                {
                    this.applyFallback(group);
                }
            }
            else if (SlideExporter.hasTextLayout(group, this.getCompatibilityMode()))
            {
                // Same wrapping as insertFallbackContent, applied only when conversion returned a
                // shape.
                DrawingElement ds2 = SlideExporter.convertForExport(group, this.context, true);
                if (ds2 != null)
                {
                    ParentNode<Node5> container = new DocumentElement(group.getDocument2());
                    container.appendChild((Node5) ds2);

                    FieldProperties fieldProperties = new FieldProperties();
                    fieldProperties.setTarget(container);

                    group.getContentHolder().setShape(fieldProperties);
                }

                // The parent shape is checked again after conversion, and applyFallback runs only
                // if one is present now.
                if (group.getParentShape() != null)
                {
                    this.applyFallback(group);
                }
            }
        }
        else if (!this.context.settings.isFlagged())
        {
            // Other contexts, when settings are not flagged: mode 0 always tries the replacement,
            // mode 1 only when FallbackChecker agrees, and any other mode does nothing.
            // fallbackIfUnsupported itself does nothing for strict section formats.
            switch (this.context.settings.getMode())
            {
                case 0:
                    this.fallbackIfUnsupported(group);
                    break;

                case 1:
                    if (FallbackChecker.needsFallback(group))
                    {
                        this.fallbackIfUnsupported(group);
                    }

                    break;
            }
        }
    }

    @Override
    public DrawingShape transform(Document3 document, DrawingShape textEffect) throws Exception
    {
        // Only shapes with visible content are processed. The passed shape is always returned.
        if (DrawingShape.hasVisibleContent(textEffect))
        {
            // Same decision order as visitSection. The unsupported-format branch works on
            // document.getBackgroundShape(), not on textEffect, and may assign a new background.
            if (this.needsFallback(textEffect))
            {
                DrawingElement ds = ContentSpec.convert(textEffect, true, this.context);
                insertFallbackContent(ds, textEffect);
            }
            else if (this.isDrawingMlUnsupported() || (this.context.isBlockType() && this.getCompatibilityMode() == 0))
            {
                DrawingElement background = document.getBackgroundShape();

                DrawingElement parentShape = background.getParentShape();

                if (background.getKind() == 0)
                {
                    if ((parentShape != null) && (parentShape.getKind() == 1))
                    {
                        parentShape.removeFromParent();
                        document.assignBackgroundShape((DrawingShape) parentShape);
                    }
                    else
                    {
                        document.assignBackgroundShape((DrawingShape) SlideExporter.convertForExport(background, this.context, this.hasSkipFallbackOption()));
                    }
                }
                else if ((parentShape != null) && (parentShape.getKind() == 0))
                {
                    background.getContentHolder().removeKey(790);
                }

                background = document.getBackgroundShape();
            }
        }

        return textEffect;
    }

    @Override
    public HashMap<Node5, Node5> getMapping()
    {
        return this.replacements;
    }

    @Override
    public boolean shouldSkip(DrawingElement group, boolean isWatermarkPossible) throws Exception
    {
        // Returns true whenever the group qualifies for fallback, whether or not it is top-level.
        // Only top-level groups are actually converted.
        if (this.needsFallback(group))
        {
            if (group.isTopLevel())
            {
                group.applyAnimationOffsets();

                DrawingElement ds = ContentSpec.convert(group, false, this.context);

                // When the converted shape satisfies isSpecialMinus1, has no children and sits in
                // a kind 9 container, the original group is simply removed.
                if ((ds.isSpecialMinus1() && !ds.hasChildren()) && (ds.getContainer().getKind() == 9))
                {
                    group.removeFromParent();
                }
                else
                {
                    // The watermark test runs only when the caller allows it and the group has a
                    // border. It is a case-insensitive prefix match on the name.
                    boolean isWatermark = false;
                    if (isWatermarkPossible && group.hasBorder())
                    {
                        String name = group.getName();
                        isWatermark = StringUtils.startsWithIgnoreCase(name, "PowerPlusWaterMarkObject");
                    }

                    // needsFallback is evaluated again after applyAnimationOffsets and conversion.
                    // With an override, the special flag or a watermark, the group stays and
                    // carries the converted shape as fallback content. Otherwise the converted
                    // shape replaces the group and a severity 4 warning is raised.
                    boolean fb = (this.needsFallback(group) && ((group.hasOverride() || group.isSpecial() || isWatermark)));
                    if (fb)
                    {
                        insertFallbackContent(ds, group);
                    }
                    else
                    {
                        NodeUtils2.insertIntoParent((Node5) ds, (Node5) group);
                        group.removeFromParent();

                        this.addWarning(4, "VML shape is not supported in Strict Open XML Document format and will be converted to DrawingML.");
                    }

                    ds.accept(this.format);

                    // resetToDefaults on the converted shape is skipped only for node type 17.
                    if (group.getNodeType() != 17)
                    {
                        ds.resetToDefaults();
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * True only for a kind 1 group whose parent is missing or not kind 0, when settings are
     * SaveOptions5 and the level is 2. For example, a kind 1 group under a kind 0 parent gives
     * false at any level. The level is only computed after the instanceof check passes.
     */
    public final boolean needsFallback(DrawingElement group)
    {
        return (group.getKind() == 1) && ((group.getParentShape() == null) || (group.getParentShape().getKind() != 0)) && ( (this.context.settings instanceof SaveOptions5) && (this.getCompatibilityMode() == 2));
    }

    /**
     * The parent shape takes the group's content holder and subtype, and also its label if the
     * parent has none. The parent is then inserted into the group's parent, visited with format,
     * and the group is detached. With no parent shape, nothing happens: no warning and no mapping
     * entry.
     */
    public final void replaceWithFallback(DrawingElement group) throws Exception
    {
        boolean flag = false;
        DrawingElement parentShape = group.getParentShape();
        DocumentVisitor visitor = this.format;

        DrawingElement groupShape = group.getParentShape();
        if (groupShape != null)
        {
            groupShape.setContent(group.getContentHolder());
            groupShape.setSubType(group.getSubType());

            if (StringUtils.hasText(group.getLabel()) && !StringUtils.hasText(groupShape.getLabel()))
            {
                groupShape.setLabel(group.getLabel());
            }

            NodeUtils2.insertIntoParent((Node5) groupShape, (Node5) group);

            groupShape.accept(visitor);
            group.removeFromParent();

            flag = true;
        }

        if (flag)
        {
            this.addWarning(2, "DrawingML shape is replaced with fallback Shape, some formatting might be lost.");
            DictionaryUtil.addUnique(this.replacements, (Node5) group, (Node5) parentShape);
        }
    }

    /**
     * Precondition: the group has a parent shape, since at any level other than 0 it is
     * dereferenced directly.
     */
    public final void applyFallback(DrawingElement group) throws Exception
    {
        if (this.getCompatibilityMode() == 0)
        {
            this.replaceWithFallback(group);
        }
        else
            {
            group.getParentShape().accept(this.format);
        }
    }

    /**
     * Warnings carry code 65536 and the given severity. They are dropped when the context has no
     * item visitor.
     */
    public final void addWarning(int severity, String description)
    {
        ItemVisitor visitor = this.context.context.getFontSettings();
        if (visitor != null)
        {
            visitor.visitItem(new WarningInfo(65536, severity, description));
        }
    }

    public final void fallbackIfUnsupported(DrawingElement group) throws Exception
    {
        if (!this.context.context.getSectionFormat().isStrict())
        {
            this.replaceWithFallback(group);
        }
    }

    /**
     * For example, options 130 has bit 128 set and gives true; options 2 gives false.
     */
    public final boolean hasSkipFallbackOption()
    {
        return (this.options & 128) == 128;
    }

    /**
     * Eight format ids, plus table-type contexts, count as unable to hold DrawingML.
     */
    public final boolean isDrawingMlUnsupported()
    {
        int formatId = this.context.settings.getFormatId();
        return formatId == 30 || formatId == 60 || formatId == 52 || formatId == 50 || formatId == 51 || this.context.isTableType() || formatId == 31 || formatId == 71 || formatId == 72;
    }

    /**
     * Resolved from the document metadata and the SaveOptions5 that ComponentLocator finds in the
     * settings. It is not cached, so each decision repeats the lookup.
     */
    public final int getCompatibilityMode()
    {
        return ParseState.resolveLevel(this.context.context.getMetadata(), ComponentLocator.find(this.context.settings, SaveOptions5.class));
    }
}

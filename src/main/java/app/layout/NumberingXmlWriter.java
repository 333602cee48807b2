/*
 * Writes the numbering part of a DOCX package: picture bullets first, then abstract numbering
 * definitions with their levels, then numbering instances that point back at those definitions by
 * index. writeLevel writes one level and serves both the levels of abstract definitions and the
 * level overrides that carry a format. writeNumbering pushes the new part's writer onto the
 * context before fetching writers with getWriter and pops it only after finish.
 */
package app.layout;

import app.core.StringUtils;
import java.util.Iterator;

public final class NumberingXmlWriter {
    /**
     * Writes one w:lvl element with its children in a fixed order and closes it at the end; each
     * value comes from the level getter passed alongside its element name.
     */
    public static void writeLevel(ParagraphProperties6 level, AbstractDocxExporter ctx) throws Exception {
        DocumentPartWriter w = ctx.getWriter();
        w.writeLabeled("w:lvl");
        w.writeIntAttribute("w:ilvl", level.getLevelCount());
        w.writeNonEmptyAttribute("w:tentative", level.extraFlag ? "1" : "");
        w.writeIntElement("w:start", level.getLineSpacing());

        DocumentPartWriter styleWriter = ctx.getWriter();
        // For font code 65280 the number format is written twice inside mc:AlternateContent: an
        // mc:Choice requiring w14 with that code's format name plus the symbol font as w:format
        // when it has text, and an mc:Fallback carrying the name for code 0; other codes give a
        // single w:numFmt.
        if (level.getFontCode() == 65280) {
            // Emit the w14 format with a plain fallback
            styleWriter.writeLabeled("mc:AlternateContent");

            styleWriter.writeLabeled("mc:Choice");
            styleWriter.writeNonEmptyAttribute("Requires", "w14");
            styleWriter.writeElementIfAttributes("w:numFmt", "w:val", EnumParser.getNumberFormatName(level.getFontCode()),
                    "w:format", StringUtils.hasText(level.getSymbolFont()) ? level.getSymbolFont() : null);
            styleWriter.endBlock();

            styleWriter.writeLabeled("mc:Fallback");
            styleWriter.writeNonEmptyValue("w:numFmt", EnumParser.getNumberFormatName(0));
            styleWriter.endBlock();

            styleWriter.endBlock();
        } else {
            styleWriter.writeNonEmptyValue("w:numFmt", EnumParser.getNumberFormatName(level.getFontCode()));
        }

        if (level.isNotLastLevel()) {
            // The restart value is one above getLevel(), so a level of 2 writes 3.
            w.writeIntElement("w:lvlRestart", level.getLevel() + 1);
        }
        // A style id of 4095 writes no w:pStyle; any other id is looked up as a name through the
        // context.
        if (level.getStyleId() != 4095) {
            w.writeNonEmptyValue("w:pStyle", ctx.getNameAt(level.getStyleId()));
        }
        w.writeValueObject("w:isLgl", level.isKeepWithNext());
        if (level.getIndentLeft() != 0) {
            w.writeNonEmptyValue("w:suff", TabAndAlignCodes.getTabLeaderName(level.getIndentLeft()));
        }
        if (StringUtils.hasText(level.getFontName())) {
            w.writeLabeled("w:lvlText");
            w.writeAttribute("w:val", ShapeIds.escapeControlChars(level.getFontName()));
            w.endElement();
        }
        if (level.hasStyleDefinition()) {
            w.writeIntElement("w:lvlPicBulletId", level.getStyleIndex());
        }
        if (level.isSuppressLineNumbers()) {
            // Only reached when the flag is true, so w:legacy always carries true along with the
            // hanging and right indent values.
            w.writeElementIfAttributes("w:legacy", "w:legacy", level.isSuppressLineNumbers(), "w:legacySpace", level.getIndentHanging(), "w:legacyIndent", level.getIndentRight());
        }
        // The alignment name lookup gets true as its second argument only when the context depth
        // is 2.
        w.writeNonEmptyValue("w:lvlJc", TabAndAlignCodes.getAlignmentName(level.getSpaceBefore(), ctx.getDepth() == 2));

        // Paragraph and then run properties go inside w:lvl before it closes; the run writer gets
        // the same attribute storage for both of its arguments.
        ParagraphWriter2.writeParagraph(level.getLineFormat(), ctx);
        RunPropertyWriter.writeRun(level.getAttributeStorage(), level.getAttributeStorage(), ctx);
        w.endElement();
    }

    public static void writeNumbering(AbstractDocxExporter ctx2) throws Exception {
        Document3 document = ctx2.getStyle();
        // Returns without creating the part when there are no abstract definitions and no
        // instances, even if picture bullets exist.
        if (document.getRelationships().getLevelCount() == 0 && document.getRelationships().getCount() == 0) {
            return;
        }
        boolean flag = false;
        DocumentPartWriter writer = ctx2.createPart("numbering.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml", ctx2.getRelationshipTypes().numbering());
        // The new writer must be pushed before the getWriter calls below and popped only after
        // finish at the end.
        ctx2.pushWriter(writer);
        writer.writeRootStart("w:numbering");
        DocumentPartWriter writer2 = ctx2.getWriter();

        for (int i = 0; i < document.getRelationships().getPictureCount(); i++) {
            DrawingElement shapes = document.getRelationships().getPictureBullet(i);
            writer2.writeLabeled("w:numPicBullet");
            writer2.writeIntAttribute("w:numPicBulletId", i);
            // Shapes with a parent are wrapped in alternate content: the choice opens before the
            // drawing and the fallback is written after it.
            if (shapes.getParentShape() != null) {
                ctx2.writeAlternateContentChoice(shapes);
            }
            if (shapes.getKind() == 1) {
                writer2.writeLabeled("w:pict");
                VmlShapeWriter2.writeShape(shapes, writer2, ctx2);
                writer2.endElement();
                writer2.endElement();
            } else {
                Surface.writeDrawingStart(shapes, ctx2);
                Surface.writeDrawingEnd(shapes, ctx2);
            }
            if (shapes.getParentShape() != null) {
                ctx2.emitAlternateContentFallback(shapes);
            }
            writer2.endElement();
        }

        DocumentPartWriter writer3 = ctx2.getWriter();
        // Any nonzero depth allows the w15 restart attribute below, which is also written only for
        // definitions whose isDirty is true.
        if (ctx2.getDepth() != 0) {
            flag = true;
        }
        int index = 0;
        while (index < document.getRelationships().getLevelCount()) {
            ListDefinition n = document.getRelationships().getLevel(index);
            writer3.writeLabeled("w:abstractNum");
            // The id is the definition's position, which is also what indexOfLevel returns when
            // instances are matched below.
            writer3.writeIntAttribute("w:abstractNumId", index);
            if (n.isDirty() && flag) {
                writer3.writeOnOffAttribute("w15:restartNumberingAfterBreak", n.isDirty());
            }

            writer3.writeNonEmptyValue("w:nsid", ShapeIds.formatHexColor(n.getSortKey()));
            writer3.writeNonEmptyValue("w:multiLevelType", TabAndAlignCodes.getNumberingName(n.getOutlineLevel()));
            writer3.writeNonEmptyValue("w:tmpl", ShapeIds.formatHexColor(n.getPriority()));
            writer3.writeNonEmptyValue("w:name", n.getName());
            if (n.isOwnLinkedStyle()) {
                writer3.writeNonEmptyValue("w:styleLink", ctx2.getNameAt(n.getStyleId()));
            }
            // A definition linked elsewhere writes only w:numStyleLink and none of its own levels.
            if (n.isLinkedElsewhere()) {
                writer3.writeNonEmptyValue("w:numStyleLink", ctx2.getNameAt(n.getStyleId()));
            } else {
                for (int k = 0; k < n.getProperties().getCount(); k++) {
                    ParagraphProperties6 listLevelProps = n.getProperties().get(k);
                    NumberingXmlWriter.writeLevel(listLevelProps, ctx2);
                }
            }
            writer3.endElement();
            index++;
        }

        DocumentPartWriter writer4 = ctx2.getWriter();
        Iterator<ListInstance> iterator = document.getRelationships().iterator();
        while (iterator.hasNext()) {
            ListInstance listInstance = iterator.next();
            int j = document.getRelationships().indexOfLevel(listInstance.getRefId());
            // Instances whose reference id matches no definition, giving a negative index, are
            // left out of the part.
            if (j >= 0) {
                writer4.writeLabeled("w:num");
                writer4.writeIntAttribute("w:numId", listInstance.getListIndex());
                writer4.writeIntElement("w:abstractNumId", j);
                for (ListLevelProps abstractXmlPart2 : listInstance.getOverrides()) {
                    writer4.writeLabeled("w:lvlOverride");
                    writer4.writeIntAttribute("w:ilvl", abstractXmlPart2.getLevelData().getLevelCount());
                    if (abstractXmlPart2.hasStart) {
                        // The start override takes the override's level field and is compared
                        // against 0.
                        writer4.writeIntIfDifferent("w:startOverride", abstractXmlPart2.level, 0);
                    }
                    if (abstractXmlPart2.hasFormat) {
                        NumberingXmlWriter.writeLevel(abstractXmlPart2.getLevelData(), ctx2);
                    }
                    writer4.endElement();
                }
                writer4.endElement();
            }
        }
        Object numIdMacAtCleanup = document.getRelationships().getTag();
        if (numIdMacAtCleanup != null) {
            ctx2.getWriter().writeValueObject("w:numIdMacAtCleanup", (Integer) numIdMacAtCleanup);
        }
        writer.finish();
        ctx2.popWriter();
    }
}

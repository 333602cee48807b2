package app.layout;

import app.core.CharMap;
import app.core.ComponentLocator;
import app.core.IntMap;
import app.core.Text2;
import java.util.Collections;

// Fixer that ensures the correctness of the document.
public final class DocumentFixer
{
    /**
     * Initializes a new instance of the {@link DocumentFixer} class.
     * 
     * @param document The document to be used.
     * @param decoder  The layout whose save options are checked.
     * @param logger   The optional visitor to accept the fix warnings.
     */
    public DocumentFixer(ListCollection document, ElementLayout decoder, ItemVisitor logger)
    {
        this.document = document;
        // The document must be assigned before this call, because detectCustomLists reads it.
        this.hasCustomLists = this.detectCustomLists();
        this.styleSource = decoder;
        this.logger = logger;
    }

    // Replaces the list id of the given properties with the id it is mapped to.
    public final void applyIndent(StyleProperties2 properties)
    {
        // A list id of 0 is left unchanged and never passed to resolveListId.
        if (properties.getCounter() == 0)
            return;
        properties.setCounter(this.document.resolveListId(properties.getCounter()));
    }

    // Determines whether the list id map of the document maps any id to a different one.
    public final boolean detectCustomLists()
    {
        // An empty document never counts as remapped and skips the lookup of id 1 below, which
        // would otherwise throw.
        if (this.document.getCount() == 0)
            return false;

        CharMap.EntryIterator iterator = this.document.getListIdMap().entryIterator();
        // Any single entry whose key differs from its value is enough to need remapping.
        while (iterator.moveNext())
        {
            int index = iterator.getKey();
            int value = iterator.getValue();
            if (index != value)
                return true;
        }

        // Also check the mapping of the first id.
        int firstId = 1;
        {
            // Reached only when every entry maps to itself. A non-empty document with no entry for
            // id 1 throws IllegalStateException here.
            int id = this.document.getListIdMap().get(firstId);
            if (CharMap.isMissing(id))
                throw new IllegalStateException();
            if (id != firstId)
                return true;

            return false;
        }
    }

    // Logs the given warning message to the visitor if any.
    public final void logWarning(String message)
    {
        // Without a visitor, warnings are dropped and the fix still goes ahead.
        if (this.logger != null)
        {
            final int SEVERITY_WARNING = 0x10000;
            final int IMPORT_ERROR_INVALID_PARAMETER_VALUE = 17;
            WarningInfo warning = new WarningInfo(SEVERITY_WARNING, IMPORT_ERROR_INVALID_PARAMETER_VALUE, message);
            this.logger.visitItem(warning);
        }
    }

    // Makes sure the given paragraph is valid and correct.
    public final void fixParagraph(DocumentElement paragraph)
    {
        if (!paragraph.hasVisibleFlag())
            paragraph.isAligned();

        // Remove table nesting data beyond level 9 and insert a placeholder run.
        if (paragraph.getAttributes().getMarker() > 9)
        {
            paragraph.getAttributes().removeKey(1120);
            paragraph.getAttributes().removeKey(1110);
            // If the paragraph has no children, the reference node is null and the run becomes the
            // only child.
            paragraph.insertBefore(new TextRun6(paragraph.getDocument2(), ControlChars.CHAR_TAB), paragraph.getFirstChild());
        }
        else if (this.hasCustomLists)
        {
            this.applyIndent(paragraph.getAttributes());
            if (paragraph.getAttributes().hasChildValues())
            {
                // The original properties of a revision are remapped as well, so current and
                // original formatting keep referring to the same lists.
                StyleProperties2 properties = (StyleProperties2) paragraph.getAttributes().getContext().getRevisionProperties();
                this.applyIndent(properties);
            }
        }
    }

    // Verifies and fixes the list definitions that exist in the document, if damaged or corrupt.
    public final void normalizeLists() throws Exception
    {
        // Map the list ids of the styles when the document uses remapped lists.
        if (this.hasCustomLists)
        {
            // Styles are remapped before the document lists are updated.
            for (Style2 style : this.document.getDocument().getStyleAccess())
                this.applyIndent(style.getParaProps());

            // Also update the document lists.
            this.document.reindex();
        }

        // Remove list definitions whose identifier is already used, so that the identifiers are unique.
        {
            // The first definition with a given id is kept and every later one is removed.
            IntMap definitions = new IntMap();

            int index = 0;
            while (index < this.document.getLevelOverrides().size())
            {
                ListDefinition item = this.document.getLevelOverrides().get(index);

                if (definitions.get(item.getSortKey()) != null)
                {
                    this.logWarning("Non-unique list definition removed.");
                    // The index is not advanced after a removal, because the next item moves into
                    // this slot.
                    this.document.getLevelOverrides().remove(index);
                    continue;
                }

                definitions.put(item.getSortKey(), item);
                index++;
            }
        }

        // Stays true when the document has no lists, so no sort happens then.
        boolean sorted = true;
        for (ListDefinition definition : this.document.getLevelOverrides())
        {
            for (ParagraphProperties6 level : definition.getProperties())
            {
                // Clear the level text when it starts with a control character.
                if (level.getFontCode() == 23)
                {
                    String text = level.getFontName();
                    // The length check keeps charAt off empty text. Only a first character below
                    // '\n' clears the text.
                    boolean hasLowCharacter = (text.length() > 0) && (text.charAt(0) < '\n');
                    if (hasLowCharacter)
                        level.setFontName("");
                }

                if (level.getFontCode() == 65280)
                {
                    // The 0xff00 number style is not supported by some save formats; reset it there.
                    int format = this.styleSource.settings.getFormatId();

                    // The style is reset when the compatibility check resolves to level 0, or when
                    // the save format is one of those listed below.
                    boolean unsupported = (this.styleSource.isBlockType() && (ParseState.resolveLevel(this.styleSource.context.getMetadata(), ComponentLocator.resolve(this.styleSource.settings, SaveOptions5.class)) == 0));
                    unsupported = unsupported || (format == 10) || (format == 11) || (format == 31) || (format == 30);
                    if (unsupported)
                    {
                        // The warning is built before the reset, so it reports the original number
                        // style.
                        this.logWarning(Text2.format("The number style {0} is not supported by the {1} file format.", level.getFontCode(), this.styleSource.settings.getFormatId()));
                        level.setFontCode(0);
                    }
                }
            }

            Style2 style = definition.findLinkedCharStyle();
            if ((style != null) && (style.getLinkedStyle() != null) && (style.getLinkedStyle().getListFormat() != null)
                    && (style.getLinkedStyle().getListFormat().getList() == null))
                definition.setStyleId(12);
        }

        // Check whether the definitions are sorted and resort them only if necessary.
        if (this.document.getCount() != 0)
        {
            // Starting at Integer.MIN_VALUE lets any first id pass. Ids must rise strictly, so two
            // equal ids also trigger a sort.
            int previous = Integer.MIN_VALUE;
            for (int i = 0; i < this.document.getLevelOverrides().size(); i++)
            {
                ListDefinition level = this.document.getLevelOverrides().get(i);
                if (level.getSortKey() <= previous)
                {
                    sorted = false;
                    break;
                }

                previous = level.getSortKey();
            }
        }

        if (!sorted)
            Collections.sort(this.document.getLevelOverrides());

        // Reset the marker flag of every picture.
        for (int i = 0; i < this.document.getPictureCount(); i++)
            this.document.getPictureBullet(i).setMarked(false);
    }

    // The document to fix.
    public ListCollection document;

    // The value indicating whether the list id map of the document maps any id to a different one.
    public boolean hasCustomLists;

    // The layout whose save options are checked.
    public ElementLayout styleSource;

    // Implementation of the visitor which is used to log warnings about possible problems of the document.
    public ItemVisitor logger;
}

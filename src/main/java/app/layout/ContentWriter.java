/*
 * Declares the calls a document writer receives: begin/end pairs for runs and pictures, single
 * calls for breaks, text, shapes and styles, and conversions that return a StyleSource.
 */
package app.layout;

import app.core.TypedName;

/**
 * The operations used to write a document.
 */
public interface ContentWriter
{
    void end();
    
    void writeBreak(TimedMediaNode d);
    
    void writeRun(TimedSpan c);
    
    void writePicture(TableCellLayout t);
    
    void endPicture(TableCellLayout t);
    
    void close() throws Exception;
    
    void finish();
    
    StyleSource convertTable(SubtitleLine c) throws Exception;
    
    StyleSource convertField(BlockInput c) throws Exception;
    
    void begin();

    StyleSource takeResult();

    void addStyle(TypedName item);

    void writeShape(InlineBlock t);

    void endRun(TimedSpan e);

    void writeText(TimedMediaNode l);
}

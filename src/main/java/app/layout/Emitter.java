package app.layout;

import app.core.TypedName;

/**
 * Represents an object that builds output
 * by converting parsed document parts.
 */
public interface Emitter
{
    void emit(TypedName type);
    void flush();
    /**
     * Both conversion methods may throw checked exceptions; the others declare none.
     */
    StyleSource convertBlock(BlockInput block) throws Exception;
    StyleSource convertNode(SubtitleLine node) throws Exception;
    StyleSource createContext();
}

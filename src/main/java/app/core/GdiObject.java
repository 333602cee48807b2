package app.core;

/**
 * An entry of a metafile's object table: a pen, brush, font, palette or region. The type code
 * says which, so the player can select it into the right slot.
 */
public interface GdiObject {
    int getType();
}

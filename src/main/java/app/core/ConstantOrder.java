/*
 * A LevelRule that ignores the paragraphs and string it is given and always returns the fixed kind
 * set at construction.
 */
package app.core;

import java.util.ArrayList;

public final class ConstantOrder implements LevelRule {
    public static LevelRule DEFAULT = new ConstantOrder( 0 );
    public static LevelRule ALTERNATE = new ConstantOrder( 1 );

    public int kind;

    public ConstantOrder( int kind )
    {
        this.kind = kind;
    }

    public static LevelRule of( boolean isLeftToRight )
    {
        // True selects kind 1 and false selects kind 0.
        return isLeftToRight ? ALTERNATE : DEFAULT;
    }

    @Override
    public final int level( ArrayList<BidiParagraph> paragraphs, String str )
    {
        return this.kind;
    }
}

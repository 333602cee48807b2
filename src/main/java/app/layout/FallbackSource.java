/*
 * A LevelRule whose answer for the outermost scope (empty stack) comes from the region's resolved
 * value. Once that value is -1, it defers to the fallback rule. The exhausted flag set by the
 * outermost call also decides how later inner-scope calls behave.
 */
package app.layout;

import app.core.BidiParagraph;
import app.core.LevelRule;
import java.util.ArrayList;

public final class FallbackSource implements LevelRule
{
    /**
     * This flag is written only by empty-stack calls. Before the first such call it is false, so
     * inner-scope requests return 0.
     */
    public boolean exhausted;
    public LevelRule fallback;
    public MailMergeRegion reader;
    public FallbackSource(MailMergeRegion reader,LevelRule fallback)
    {
        this.reader = reader;
        this.fallback = fallback;
    }
    
    @Override
    public final int level(ArrayList<BidiParagraph> scopeStack,String token) throws Exception
    {
        boolean val = scopeStack.size() == 0;
        
        if (val)
        {
            // get cell value, remember exhaustion.
            int cellValue = reader.resolveValue();
            exhausted = cellValue == -1;
            
            if (exhausted)
            {
                return fallback.level(scopeStack, token);
            }
            
            // the cell was available.
            return cellValue;
        }
        else if (exhausted)
        {
            // request is for inner scope, but outer one was exhausted.
            return fallback.level(scopeStack, token);
        }
        
        // Here the stack is non-empty and the outer value was available. For example, after
        // resolveValue returned 4, outer calls yield 4 and inner ones yield 0.
        return 0;	
    }
    
        
}

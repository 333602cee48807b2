/*
 * Holds a single int operand and emits it through the writer's writeIntLE when handled.
 */
package app.layout;

import app.core.BinaryWriter;

public final class IntOperand implements ElementHandler4
{
    public int value;
    
    
    public IntOperand(int value)
    {
        this.value = value;
    }
    
    
// Public Properties

    public final int getValue()
    {
        return value;
    }
    
    
// Abstract Methods
    
    @Override
    public final void handle(BinaryWriter writer) throws Exception
    {
        writer.writeIntLE(value);
    }


}

package app.layout;

/** A conditional operand that requires both of two operands to be true. */
public final class AndCondition extends Operand
{
    public Operand left;
   public Operand right;

    /**
     * <summary>
     /// Create an {@code AndCondition}, which requires that both conditions
     /// be true.
     /// </summary>
     */
    public AndCondition(Operand left, Operand right)
    {
        
        // Neither operand is checked; a null one fails only when evaluated or described.
        this.left = left;
          this.right = right;
    }
    
    /// <summary>
    /// Evaluates the conditional.
    /// </summary>
    /// <returns>
    /// {@code true} if both conditions are true; {@code false}
    /// otherwise.
    /// </returns>
    @Override
    public final boolean evaluate(NamedEntryTable item) {
        
        // Short-circuits: right is not evaluated when left is false.
        return left.evaluate(item) && right.evaluate(item);
    }
    
    /// <summary>
    /// Returns the conditional's string description.
    /// </summary>
    /// <returns>
    /// The conditional string.
    /// </returns>
    @Override
    public final String toString() {
        
        // Built from describe rather than toString, giving for example "a & b".
        return left.describe() + " & " + 
                right.describe();
    }
};

package app.layout;

import app.core.BinaryReader;

/**
 * Predicate over three integers and a reader
 */
public interface IntQuadPredicate
{
    /**
     * The only abstract method, so lambdas can implement it. It may throw checked exceptions.
     */
    public boolean test(int arg1, int arg2, int arg3, BinaryReader arg4)
        throws Exception;
}

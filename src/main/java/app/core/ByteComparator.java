/*
 * Redeclares BlockTransform's process over input and expected byte arrays with a finish flag.
 */
package app.core;

public interface ByteComparator extends BlockTransform
{
    @Override
    int process(byte[] input, byte[] expected, boolean finish);
}

/*
 * Single-method callback that does its work with the given output options and may throw.
 */
package app.layout;

public interface Handler {
    
    void process(OutputOptions options) throws Exception;
    
}

/*
 * Declares a task that execute runs and whose outcome result returns.
 */
package app.layout;

public interface Executable {
    void execute() throws Exception;
    
    Object result();
}

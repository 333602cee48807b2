/*
 * Base for commands that hold an output resource key and run through execute; fail aborts by
 * throwing a self-test failure.
 */
package app.core;

public abstract class AbstractCommand
{
    public final ResourceKey output;

    public AbstractCommand(ResourceKey output)
    {
        this.output = output;
    }

    public static void fail(String message)
    {
        throw new SelfTests.SelfTestFailure(message);
    }

    public final ResourceKey getOutput()
    {
        return output;
    }

    public abstract void execute() throws Exception;
}

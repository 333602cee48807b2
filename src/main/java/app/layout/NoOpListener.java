/*
 * RtfAction whose run does nothing; INSTANCE is a shared instance for callers that need an action.
 */
package app.layout;

public final class NoOpListener implements RtfAction {
    public static NoOpListener INSTANCE=new NoOpListener();

    @Override
    public final void run() {

    }
}

package app.core;

public abstract class ParseCallback<T> extends ThrowingConsumer<T> {
    public abstract void accept(T value) throws Exception;

    /**
     * Always throws SelfTests.SelfTestFailure and never returns normally.
     */
    public static void fail(String message) {
        throw new SelfTests.SelfTestFailure(message);
    }
}

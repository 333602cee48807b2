package app.core;

/**
 * A known-answer self test of an algorithm that needs no engine instance; it is an
 * AbstractCommand run through SelfTests.runSelfTest.
 */
public abstract class HaCommand extends AbstractCommand {
    public HaCommand(ResourceKey algorithm) {
        super(algorithm);
    }
}

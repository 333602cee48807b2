package app.core;

/**
 * Runs the known-answer self-tests of the crypto engines. A failing test never returns: it
 * surfaces as InternalAssertionError naming the algorithm, so a broken engine is never handed out.
 */
public final class PdfErrors {

    /**
     * Raised by a self-test check that finds a wrong answer.
     */
    public static final class PdfException extends RuntimeException {
        public PdfException(String message) {
            super(message);
        }
    }

    public static String nameOf(Object algorithm) {
        return algorithm instanceof ResourceKey ? ((ResourceKey) algorithm).getName() : String.valueOf(algorithm);
    }

    public static InternalAssertionError failure(Object algorithm, Exception e) {
        if (e instanceof PdfException) {
            return new InternalAssertionError(e.getMessage() + ": " + nameOf(algorithm));
        }
        return new InternalAssertionError("Exception on self test: " + nameOf(algorithm), e);
    }

    /**
     * Hands the engine to the check and returns it once the check has passed.
     */
    public static <T> T selfTest(Object algorithm, T engine, ParseCallback check) {
        try {
            check.accept(engine);
            return engine;
        } catch (Exception e) {
            throw failure(algorithm, e);
        }
    }

    /**
     * Runs a test that needs no engine.
     */
    public static void runSelfTest(Object algorithm, AbstractCommand test) {
        try {
            test.execute();
        } catch (Exception e) {
            throw failure(algorithm, e);
        }
    }

    public static void runSelfTest(Object algorithm, HaCommand test) {
        try {
            test.execute();
        } catch (Exception e) {
            throw failure(algorithm, e);
        }
    }

    /**
     * Checks a provider; a false answer fails like a thrown one.
     */
    public static void runCheck(Object algorithm, Object provider, ProviderCheck check) {
        boolean passed;
        try {
            passed = check.test(provider);
        } catch (Exception e) {
            throw failure(algorithm, e);
        }
        if (!passed) {
            throw new InternalAssertionError("Self test failed: " + nameOf(algorithm));
        }
    }
}

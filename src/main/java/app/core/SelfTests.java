/*
 * Runs self-test callbacks and turns any failure into an InternalAssertionError that names the
 * tested item. A SelfTestFailure keeps only its message plus the item's name, while any other
 * exception is attached as the cause.
 */
package app.core;

public final class SelfTests {

  /**
   * Returns result unchanged when the check passes, so the call can wrap a value inline.
   */
  public static <T> T runSelfTest(Named item, T result, ThrowingConsumer<T> check) {
    try {
      check.accept(result);
      return result;
    } catch (SelfTestFailure e) {
      throw new InternalAssertionError(e.getMessage() + ": " + item.getName());
    } catch (Exception e) {
      throw new InternalAssertionError("Exception on self test: " + item.getName(), e);
    }
  }

  /**
   * Runs a test that needs no engine; failures surface as in runSelfTest.
   */
  public static void runSelfTest(Named item, AbstractCommand test) {
    try {
      test.execute();
    } catch (SelfTestFailure e) {
      throw new InternalAssertionError(e.getMessage() + ": " + item.getName());
    } catch (Exception e) {
      throw new InternalAssertionError("Exception on self test: " + item.getName(), e);
    }
  }

  /**
   * Same handling as the AbstractCommand overload, for the HaCommand type.
   */
  public static void runSelfTest(Named item, HaCommand test) {
    try {
      test.execute();
    } catch (SelfTestFailure e) {
      throw new InternalAssertionError(e.getMessage() + ": " + item.getName());
    } catch (Exception e) {
      throw new InternalAssertionError("Exception on self test: " + item.getName(), e);
    }
  }

  /**
   * Checks throw this to report a plain failure. It is caught before the generic handler, so no
   * cause is attached.
   */
  public static final class SelfTestFailure extends RuntimeException {
    public SelfTestFailure(String message) {
      super(message);
    }
  }

  /**
   * Unlike runSelfTest, a false predicate is reported as "Self test failed", and there is no
   * separate SelfTestFailure handler.
   */
  public static <T> T checkSelfTest(Named item, T result, ThrowingPredicate<T> check) {
    try {
      if (check.test(result)) {
        return result;
      }
      throw new InternalAssertionError("Self test failed: " + item.getName());
    } catch (Exception e) {
      throw new InternalAssertionError("Exception on self test: " + item.getName(), e);
    }
  }
}

package app.layout;

/**
 * Base for rules that change a counter set in place through accept.
 */
public abstract class CounterRule {

    /**
     * Makes changes to the specified counter set.
     *
     * @param counters The counters to modify.
     */
    public abstract void accept(CounterSet counters);
}

package app.core;

/**
 * Parameters of a crypto operation, such as a key or an algorithm choice, that factories are
 * typed over. Each names the algorithm it is for.
 */
public interface Resource {
    Named getAlgorithm();
}

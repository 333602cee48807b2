package app.core;

/**
 * A self-test of a provider: true when the provider computes the known answer.
 */
public interface ProviderCheck {
    boolean test(Object provider) throws Exception;
}

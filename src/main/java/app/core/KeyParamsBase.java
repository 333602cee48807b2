/*
 * An empty interface that declares no members, so implementing it adds no methods.
 */
package app.core;

public interface KeyParamsBase {
}

/*
 * Shared static map from ResourceKey to Supplier; register rejects null arguments and replaces any
 * supplier already stored under an equal key.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class ProviderRegistry {

	public static final Map<ResourceKey, Supplier> registry = new HashMap<>();

	public static void register(ResourceKey key, Supplier provider) {
		if (key == null || provider == null) {
			throw new IllegalArgumentException("Arguments cannot be null");
		}
		registry.put(key, provider);
	}
}

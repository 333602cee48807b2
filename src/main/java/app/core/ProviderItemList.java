package app.core;

/**
 * A named list type for the engine suppliers (as ProviderRegistry registers them); it adds no members.
 */
public final class ProviderItemList extends ObjectList2<Supplier<?>>
{
}

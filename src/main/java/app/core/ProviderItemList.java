package app.core;

/**
 * A named list type for ProviderItem elements; it adds no members.
 */
public final class ProviderItemList extends ObjectList2<ProviderItem>
{
}

package app.core;

import java.util.Iterator;
import java.util.Map;

public final class Relationships implements Cloneable, Iterable<ResourceRef>
{
	private String baseUri;
    private IndexedMap<ResourceRef> byId;
    private IndexedMap<ResourceRef> byTarget;
    	
    public Relationships(String baseUri)
    {
    	this.baseUri = baseUri;
        reset();
    }
    
    //<summary>Builds the lookup key for a target and relationship type.</summary>
    //<param name="target">The target of the relationship.</param>
    //<param name="type">The relationship type.</param>
    public static String key(String target, String type)
    {
        // Target and type are joined with no separator, e.g. "a.xml" and "T" give "a.xmlT".
        return Text2.format("{0}{1}", target, type);
    }
    
    public final Object copy()
    {
        try {
            return (Relationships)clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
    
	public final String getBaseUri()
	{
		return this.baseUri;
	}
    
    /**
     * Reset the dictionaries to a new blank state.
     */
    public final void reset()
    {
        this.byId = new IndexedMap<>(true);
        this.byTarget = new IndexedMap<>(false);
    } 
    
    /**
     * Creates a copy holding duplicates of all relationships.
     */
    public final Relationships deepCopy()
    {
        Relationships clone = (Relationships)copy();

        // Removes the current contents.
        clone.reset();

        // Copy all elements to the clone.
        for (ResourceRef relation : this.byId.valueList()) 
        {
            // Each relationship is duplicated, so the clone holds no shared entries.
            clone.add(relation.duplicate());
        }

        return clone;
    }
    
    public final void add(ResourceRef relation)
    {
        this.byId.put(relation.getIdentifier(), relation);
        this.byTarget.put(Relationships.key(relation.getTarget(), relation.getType()), relation);
    }
    
    /**
     * Returns the identifier of the relationship with the given type and target,
     * adding a new relationship when none exists.
     * @param type The relationship type.
     * @param target The target of the relationship.
     * @param external Whether the target is external.
     * @return The identifier of the existing or newly created relationship.
     */
    public final String addOrFind(String type, String target, boolean external)
    {
    	target = !external 
            ? PackageBase.makeRelativeUri(this.baseUri, target)
            : PathUtils.isFullyQualified(target) 
               ? PathUtils.encodeUri("file:///" + target)
               : PathUtils.isFileUri(target) ? PathUtils.encodeUri(PathUtils.decodePercent(target)) : target;
            
        // Lookup uses the normalised target and the type, so repeated calls return the same
        // identifier.
        ResourceRef existing = CacheUtil.lookup(this.byTarget, Relationships.key(target, type));
        if (existing != null)
        {
            return existing.getIdentifier();
        }

        // The next number follows the count, e.g. two entries give "rId3", skipping identifiers
        // already in use.
        int next = this.byTarget.getCount() + 1;
        String identifier = Text2.format("rId{0}", next);
        while (getById(identifier) != null)
        {
            identifier = Text2.format("rId{0}", ++next);
        }

        this.addNew(identifier, type, target, external);
        return identifier;
    }
    
    public final int getCount()
    {
        return this.byId.getCount();
    }
    
    public final void addNew(String id, String type, String target, boolean external)
    {
        // Normalize the target
        if (!external)
        {
            // Internal targets use forward slashes.
            target = target.replace("\\", "/");
        }

        this.add(new ResourceRef(id, type, target, external));
    }

    public final ResourceRef findByType(String type) 
    {
    	// Returns the first match in iteration order, or null when no relationship has this type.
    	for (Map.Entry<String, ResourceRef> val: this.byId)
    	{
    		if (Text2.equalsNullSafe(val.getValue().getType(), type))
    		{
    			return val.getValue();
    		}
    	}
    	
    	return null;
    }
    
	@Override
	public final Iterator<ResourceRef> iterator() 
	{
		return this.byId.valueList().iterator();
	}

	public final ResourceRef getById(String identifier) 
	{
		return CacheUtil.lookup(this.byId, identifier);
	}
}

package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives each distinct resource of an SVG document an id, made from the format and the owner's
 * next id number, and lists the resources by id in the order they were first seen.
 */
public final class PaintResourceMap<T> implements Iterable<Map.Entry<String, T>> {
  public final SvgGraphics owner;
  public final String idFormat;
  public final HashMap<T, String> idsByResource = new HashMap<T, String>();
  public final LinkedHashMap<String, T> resourcesById = new LinkedHashMap<String, T>();

  public PaintResourceMap(SvgGraphics owner, String idFormat) {
    this.owner = owner;
    this.idFormat = idFormat;
  }

  /**
   * An equal resource seen before gets its earlier id; a new one gets a new id.
   */
  public final String getId(T resource) {
    String id = idsByResource.get(resource);
    if (id == null) {
      id = Text2.format(idFormat, owner.nextId());
      idsByResource.put(resource, id);
      resourcesById.put(id, resource);
    }
    return id;
  }

  public final int getCount() {
    return resourcesById.size();
  }

  @Override
  public final Iterator<Map.Entry<String, T>> iterator() {
    return resourcesById.entrySet().iterator();
  }
}

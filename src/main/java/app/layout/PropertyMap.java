/*
 * Holds style properties in a case-insensitive map keyed by uppercase name, with an optional
 * priority map per name. seal() makes every method that calls checkMutable throw
 * IllegalStateException from then on. copy() returns an unsealed map built on new HashMaps that
 * share the property objects.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.StringUtils;
import app.core.Text2;
import java.util.HashMap;
import java.util.Iterator;

public final class PropertyMap implements Iterable<StyledRunKey> {
  public HashMap<String, StyledRunKey> properties;

  /**
   * Null until a non-zero priority is set; a missing entry reads as 0.
   */
  public HashMap<String, Integer> priorities;

  public boolean sealed;

  public final boolean isSealed() {
    return this.sealed;
  }
  
  public final void remove(String name) {
    // Uses the uppercase key and removes the name from both maps.
    StringUtils.hasText(name); this.checkMutable(); String key = Text2.toUpperCaseChars(name); DictionaryUtil.removeIfPresent(this.properties, key); if (this.priorities != null) { DictionaryUtil.removeIfPresent(this.priorities, key); } 
  }

  public final void addProperty(StyledRunKey property) {
    DictionaryUtil.addUnique(this.properties, Text2.toUpperCaseChars(property.getName()), property);
  }

  public final StyledRunKey getProperty(String name) {
    StringUtils.hasText(name);
    return CacheUtil.getValue(this.properties, Text2.toUpperCaseChars(name));
  }
  
  public final int getPriority(String name) {
    if (this.priorities == null) {
      return 0;
    }
    return CacheUtil.getValueOrDefault(this.priorities, Text2.toUpperCaseChars(name), Integer.valueOf(0)).intValue();
  }
  
  public final void addAllProperties(Iterable<StyledRunKey> properties) {
    checkMutable();
    for (StyledRunKey property : properties) {
      addProperty(property);
    }
  }
  
  public final void addOne(StyledRunKey property) {
    checkMutable(); addProperty(property);
  }
  
  public final int getCount() {
    return this.properties.size();
  }

  /**
   * The key comes from the property's own name, not the name argument, and put replaces any
   * existing entry.
   */
  public final void setProperty(String name, StyledRunKey property) {
    StringUtils.hasText(name);
    checkMutable();
    this.properties.put(Text2.toUpperCaseChars(property.getName()), property);
  }
  
  public final void checkMutable() {
    if (this.sealed) {
      throw new IllegalStateException();
    }
  }

  public final void addArray(StyledRunKey[] property) {
    checkMutable();
    for (StyledRunKey s : property) {
      addProperty(s);
    }
  }
  
  /**
   * Setting 0 while no priority map exists does nothing, so the map is created only for a non-zero
   * priority, sized to the current property count.
   */
  public final void setPriority(String name, int priority) {
    checkMutable();
    if (priority == 0 && this.priorities == null)
      return; 
    String key = Text2.toUpperCaseChars(name);
    this.properties.containsKey(key);
    if (this.priorities == null) {
      this.priorities = new HashMap<>(this.properties.size());
    }
    this.priorities.put(key, Integer.valueOf(priority));
  }
  
  public final void seal() {
    this.sealed = true;
  }
  
  public final PropertyMap copy() {
    HashMap<String, Integer> p = null;
    // An empty priority map is not copied, so the copy keeps null there.
    if (this.priorities != null && this.priorities.size() > 0) {
      p = new HashMap<>(this.priorities);
    }
    return new PropertyMap(new HashMap<>(this.properties), p);
  }
  
  @Override
  public final Iterator<StyledRunKey> iterator() {
    // Follows HashMap order, not insertion order.
    return this.properties.values().iterator();
  }

  public PropertyMap() {
    this(new HashMap<String, StyledRunKey>(), null);
  }
  
  public PropertyMap(HashMap<String, StyledRunKey> properties, HashMap<String, Integer> priorities) {
    this.properties = properties;
    this.priorities = priorities;
  }
}

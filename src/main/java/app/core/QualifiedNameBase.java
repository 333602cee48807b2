/*
 * Gives value equality to named entities. Two objects are equal when all six string properties
 * (name, base URI, content, public id, encoding and system id) match, each compared null-safely.
 * The other side may be any NamedEntity, not only a subclass. The event type is fixed at 15.
 */
package app.core;

public abstract class QualifiedNameBase
  extends AbstractXmlEvent
  implements NamedEntity
{
  public QualifiedNameBase(NamedValue2 paramErrorCause)
  {
    super(paramErrorCause);
  }
  
  public boolean equals(Object paramObject)
  {
    if (paramObject == this) {
      return true;
    }
    if (paramObject == null) {
      return false;
    }
    if (!(paramObject instanceof NamedEntity)) {
      return false;
    }
    NamedEntity localNamedEntity = (NamedEntity)paramObject;
    return (equalsNullSafe(getName(), localNamedEntity.getName())) && (equalsNullSafe(getBaseURI(), localNamedEntity.getBaseURI())) && (equalsNullSafe(getContent(), localNamedEntity.getContent())) && (equalsNullSafe(getPublicId(), localNamedEntity.getPublicId())) && (equalsNullSafe(getEncoding(), localNamedEntity.getEncoding())) && (equalsNullSafe(getSystemId(), localNamedEntity.getSystemId()));
  }
  
  public final int getEventType()
  {
    return 15;
  }
  
  public abstract String getBaseURI();
  
  public abstract String getContent();
  
  public abstract String getEncoding();
  
  public abstract String getName();
  
  public abstract String getPublicId();
  
  public abstract String getSystemId();
  
  public int hashCode()
  {
    // Hashing on the name alone stays consistent with equals, since equal objects share a name;
    // getName must not return null here.
    return getName().hashCode();
  }
}

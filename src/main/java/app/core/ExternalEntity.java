package app.core;

import java.net.URL;

public final class ExternalEntity
  extends BaseEntity
{
  public ExternalEntity(NamedValue2 cause, String name, URL url, String baseUri, String systemId, String publicId)
  {
    super(cause, name, url, baseUri, systemId);
    this.publicId = publicId;
  }

  @Override
  public final FormulaNode resolve(final FormulaNode base,
                                     KeyValueResolver source,
                                     CharBufferPool pe,
                                     int resolvePE)
  {
    // Unparsed entities have no parsed input, so callers must check isReady() first; reaching
    // this line is treated as an internal error.
    throw new IllegalStateException("Internal error: resolve() called for unparsed (external) entity.");
  }

  @Override
  public final boolean isReady()
  {
    return false;
  }

  @Override
  public final String getPublicId()
  {
    return publicId;
  }

  // Instance data members
  public final String publicId;
}

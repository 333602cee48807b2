/*
 * Mutable settings for a resource: a file name, a URI, an enabled flag and an optional output
 * stream. The setters check names and URIs, and setUri records that a URI was explicitly set.
 */
package app.core;

import java.io.OutputStream;

public final class ResourceConfig 
{
  public boolean enabled;

  public boolean uriSet;
  
  public String fileName;
  
  public String uri;
  
  public OutputStream stream;

  public ResourceConfig(final String fileName, final String uri) 
  {
    java.util.Objects.requireNonNull(fileName);

    java.util.Objects.requireNonNull(uri);

    this.fileName = fileName;
    
    // The constructor leaves uriSet false, so isUriSet reports true only after setUri has been
    // called.
    this.uri = uri;
  }
  
  public final boolean getEnabled()
  {
    return this.enabled;
  }

  public final void setEnabled(final boolean enabled)
  {
    this.enabled = enabled;
  }

  public final String getFileName()
  {
    return this.fileName;
  }

  public final void setFileName(final String fileName) throws Exception 
  {
    ArgChecks.checkNotEmpty(fileName, "ResourceFileName");

    String shortFileName = FilePaths.getFileName(fileName);

    // The name is accepted only if FilePaths.getFileName returns it unchanged, so any name that
    // call would shorten is rejected.
    if (!Text2.equalsNullSafe(shortFileName, fileName))
    {
      throw new IllegalArgumentException("ResourceFileName must be a file name without path.");
    }

    this.fileName = fileName;
  }

  public final String getUri() 
  {
    return this.uri;
  }

  public final void setUri(final String fileUri)
  {
    ArgChecks.checkNotEmpty(fileUri, "ResourceFileUri");

    this.uri = fileUri;

    this.uriSet = true;
  }

  public final OutputStream getStream()
  {
    return this.stream;
  }

  public final void setStream(final OutputStream stream)
  {
    this.stream = stream;
  }

  public final boolean hasStream()
  {
    return this.stream != null;
  }

  public final boolean isUriSet()
  {
    return this.uriSet;
  }
}

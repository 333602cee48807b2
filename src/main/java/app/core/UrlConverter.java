package app.core;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

public final class UrlConverter {

  public URI uri;

  /**
   * Constructs the specified URI without trimming the input.
   *
   * @param value
   *          The URI
   */
  public UrlConverter(String value) throws URISyntaxException {
    parse(value);
  }

  public static String fixUriScheme(String value) {
    int length = value.length();
    StringBuilder builder = new StringBuilder(length + 2);
    int idx = 0;
    int remaining = 0;
    // Skip leading whitespace
    while (idx < length && Character.isWhitespace(value.charAt(idx))) {
      idx++;
    }
    // look for the scheme
    while (idx < length) {
      char c = value.charAt(idx++);
      if (c == ':') {
        break;
      } else {
        builder.append(c);
      }
    }
    // no scheme separator, or nothing after it
    if (idx == length) {
      return builder.toString();
    }
    String scheme = builder.toString();
    // count the separators following the colon
    while (idx < length && isSeparatorAt(value, idx)) {
      remaining++;
      idx++;
    }
    // Scheme names match case-sensitively, and "notes" returns the input unchanged, leading
    // whitespace included.
    if ("notes".equals(scheme)) {
      return value;
    } else if ("file".equals(scheme)) {
      builder.append(":///");
    } else if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme)) {
      builder.append("://");
    } else {
      // Other schemes keep zero, one or two slashes, so three backslashes collapse to "//".
      if (remaining == 0) {
        builder.append(":");
      } else if (remaining == 1) {
        builder.append(":/");
      } else {
        builder.append("://");
      }
    }
    builder.append(value, idx, length);
    return builder.toString();
  }

  public static boolean isSeparatorAt(String s, int i) {
    return s.charAt(i) == '\\' || s.charAt(i) == '/';
  }

  public final String getScheme() {
    return uri.getScheme();
  }

  public final boolean isFileScheme() {
    return "file".equals(uri.getScheme());
  }

  public final void parse(String url) throws URISyntaxException {
    // Backslashes become '/' first, so every later separator test sees only slashes.
    String s = url.replace('\\', '/');
    // UNC detection requires no colon anywhere. For \\srv\share\a the authority is "srv" and the
    // path is "/share/a".
    if (s.length() > 1 && isSeparatorAt(s, 0) && isSeparatorAt(s, 1) && s.indexOf(':') == -1) {
      // Looks like UNC
      String authority;
      int startIdx = 0;
      int endIdx;
      while (startIdx < s.length() && isSeparatorAt(s, startIdx)) {
        startIdx++;
      }
      endIdx = startIdx;
      while (endIdx < s.length() && !isSeparatorAt(s, endIdx)) {
        endIdx++;
      }
      authority = s.substring(startIdx, endIdx);
      String path = s.substring(endIdx);
      uri = new URI("file", authority, path, null);
    } else if (s.length() > 2 && Character.isLetter(s.charAt(0))
        && (s.charAt(1) == ':' || s.charAt(1) == '|') && isSeparatorAt(s, 2)) {
      // Looks like a drive letter path
      uri = new URI("file", "", '/' + s, null);
    } else {
      // Spaces are escaped before parsing, and toString turns every %20 back into a space.
      String absolutePath = fixUriScheme(s).replace(" ", "%20");
      URI temp = new URI(absolutePath);
      uri = temp.normalize();
    }
  }

  /**
   * Returns the URL for the URI.
   *
   * @return The URL
   * @exception MalformedURLException
   *              If some other error occurs constructing the URL
   * @exception IllegalArgumentException
   *              If the URI is not an absolute URI
   */
  public final URL toUrl() throws MalformedURLException {
    if (!uri.isAbsolute())
      throw new IllegalArgumentException("URI is not absolute");

    return new URL(uri.toString());
  }

  public final String getUriString() {
    return uri.toString();
  }

  public final boolean isAbsolute() {
    return uri.isAbsolute();
  }

  public final String getLocalPath() throws UnsupportedEncodingException {
    // Plus signs are escaped first so URLDecoder keeps them as literal '+'.
    String path = URLDecoder.decode(uri.getRawPath().replace("+", "%2B"), "UTF8");
    // strip the leading slash of paths like /C:/dir
    if (path.length() - 1 > 2 && path.charAt(0) == '/' && Character.isLetter(path.charAt(1))
        && (path.charAt(2) == ':' || path.charAt(2) == '|') && isSeparatorAt(path, 3)) {
      return path.substring(1);
    }
    String str = uri.getAuthority();
    // An authority on a file URI gives a //host/path form, but only when StringUtil.isWindows() is
    // true.
    if (StringUtils.hasText(str) && isFileScheme() && PlatformUtils.isWindows()) {
      return "//" + str + path;
    } else {
      return path;
    }
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public final String toString() {
    String str = uri.toString();
    if (str != null)
      str = str.replaceAll("%20", " ");
    return str;
  }

  /**
   * Constructs the specified URI from the trimmed input; the byte parameter
   * only selects this overload.
   *
   * @param value
   *          The URI
   */
  public UrlConverter(String value, byte unused) throws URISyntaxException {
    parse(value.trim());
  }

  public static String toNormalizedString(String value) throws URISyntaxException {
    return new UrlConverter(value).uri.toString();
  }

}

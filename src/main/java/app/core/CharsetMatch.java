package app.core;

/**
 * Represents a detected character set with its confidence.
 */
public final class CharsetMatch implements Comparable {
  
  public String charsetName;
  public String language;
  public int confidence;

  /**
   * Name and language come from the provider's getName and getAlias.
   */
  public CharsetMatch(CharsetProvider2 det, int aConfidence) {
	  confidence = aConfidence;
	  charsetName = det.getName();
	  language = det.getAlias();
  }
  
  /**
   * Get the language for this charset encoding match
   */
  public final String getLanguage() {
	  return language;
  }  
  
  /**
   * Get the charset name of the given match object.
   */
  public final String getCharsetName() {
	  return charsetName;
  }

  
  /**
   * Compares the confidence of this match with another match.
   */
  public final int compareConfidence(CharsetMatch other) {
	  // Null is rejected with IllegalArgumentException.
	  if (other == null) {
		  throw new IllegalArgumentException("object is not a CharsetMatch");
	  }
	  int result;
	  // Higher confidence compares greater, so an ascending sort puts the lowest confidence first.
	  if (confidence > other.confidence) {
		  result = 1;
	  } else if (confidence < other.confidence) {
		  result = -1;
	  } else {
		  result = 0;
	  }
	  return result;
  }
  
  public CharsetMatch(int confidence, String charsetName, String language) {
	  this.confidence = confidence;
	  this.charsetName = charsetName;
	  this.language = language;
  }

  /**
   * Compares this CharsetMatch with another.
   *
   * @param other The CharsetMatch to compare against this.
   * @return -1, 0, or 1 depending on whether other is more or less confidence
   * than this.
   */  
  @Override
  public final int compareTo(Object other)
  {
      // A non-CharsetMatch argument fails the cast with ClassCastException.
      return compareConfidence((CharsetMatch)other);
  }


}

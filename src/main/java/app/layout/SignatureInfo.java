/*
 * Holds the details of one digital signature: the algorithms, hash, subject, encoded and
 * certificate bytes, validity and timestamp flags, and a version. The certificate lives in the
 * SessionHolder provider, which the summary reference shares. toString reads the certificate back
 * to show the issuer and subject common names and its expiry, printing "?" for each part when no
 * certificate is attached or hashAlgorithm is NONE.
 */
package app.layout;

import app.core.CertificateHolder2;
import app.core.ClassId;
import app.core.DateTimeValue;
import app.core.SessionHolder;
import app.core.Text2;

public class SignatureInfo {

  public SessionHolder provider;
  public ReferenceHolder summary;
  public String name;
  public byte[] encoded;
  public ClassId signatureAlgorithm;
  public ClassId digestAlgorithm;
  public byte[] hash;
  public String subject;
  public boolean timestamped;
  public boolean valid;
  public byte[] certBytes;
  public DateTimeValue hashAlgorithm;
  public int version;
  
  public SignatureInfo(int version) {
    // Chains to the provider constructor with a newly created SessionHolder, then sets the
    // defaults that the other constructor leaves unset.
    this(SessionHolder.create());
    this.version = version;
    this.hashAlgorithm = DateTimeValue.NONE;
    this.name = "";
  }

  public SignatureInfo(SessionHolder provider) {
    // This constructor leaves name, hashAlgorithm and version at null or 0. Only the int
    // constructor sets them.
    this.signatureAlgorithm = this.digestAlgorithm = ClassId.NONE;
    this.provider = provider;
    // The summary is built on the same provider, so a certificate attached later is visible
    // through both.
    this.summary = new ReferenceHolder(provider);
  }

  public final byte[] getEncoded() {
    return this.encoded;
  }

  public String getSummaryText() {
    return this.summary.getDocumentModel().getSubjectName();
  }

  public boolean isValid() {
    return this.valid;
  }

  public final void setName(String value) {
    this.name = value;
  }

  public final void setEncoded(byte[] value) {
    this.encoded = value;
  }

  public final void setSubject(String value) {
    this.subject = value;
  }

  public final void setTimestamped(boolean value) {
    this.timestamped = value;
  }

  public final void setHashAlgorithm(DateTimeValue value) {
    this.hashAlgorithm = value;
  }

  public final void setSignatureAlgorithm(ClassId value) {
    this.signatureAlgorithm = value;
  }

  public final void setDigestAlgorithm(ClassId value) {
    this.digestAlgorithm = value;
  }

  public final void attachCertificate(CertificateHolder2 cert) {
    // Stored in the provider, where toString later reads it through getCodec.
    this.provider.setCodec(cert);
  }

  public final void setValid(boolean value) {
    this.valid = value;
  }

  public final void setCertBytes(byte[] value) {
    this.certBytes = value;
  }

  public final void setHash(byte[] value) {
    this.hash = value;
  }

  public final ClassId getDigestAlgorithm() {
    return this.digestAlgorithm;
  }

  public final boolean isTimestamped() {
    return this.timestamped;
  }

  public final byte[] getHash() {
    return this.hash;
  }

  public final DateTimeValue getHashAlgorithm() {
    return this.hashAlgorithm;
  }

  @Override
  public String toString() {
    CertificateHolder2 cert = this.provider.getCodec();
    // The common name is extracted from both the issuer name and the subjectPublicKeyInfo text. A
    // missing certificate or a NONE hashAlgorithm prints "?" in its place.
    return Text2.format("Signature [{0}, {1}, {2}/{3}, {4}/{5}]", this.version, this.valid ? "Valid" : "Not valid", cert != null ? extractCommonName(cert.getStructure().getIssuerName().toString()) : "?", cert != null ? extractCommonName(cert.getStructure().getSubjectPublicKeyInfo().toString()) : "?", !DateTimeValue.isSame(this.hashAlgorithm, DateTimeValue.NONE) ? this.hashAlgorithm.toString() : "?", cert != null ? cert.getNotAfter().toString() : "?");
  }

  public static String extractCommonName(String domainName) {
    // A string without "CN=" is returned unchanged.
    int start = domainName.indexOf("CN=");
    if (start == -1)
      return domainName;
    int end = domainName.indexOf(",", start);
    if (end == -1)
      end = domainName.length();
    start += 3;
    // end - start + start equals end, so the result runs from after "CN=" to the next comma. For
    // example, "CN=Root CA, O=Example" has its comma at 10, giving substring(3, 10) = "Root CA".
    // With no comma, it runs to the end of the string.
    return domainName.substring(start, end - start + start);
  }
}

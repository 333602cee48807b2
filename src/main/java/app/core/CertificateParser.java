/*
 * Turns certificate bytes into an X509Certificate and produces a formatted subject name from it.
 * The constructor copies the bytes, and toCertificate passes them through toPemBytes so that PEM
 * text, bare Base64 text and other bytes all reach the JDK CertificateFactory as PEM.
 * wrapCertificate then builds a CertWrapper from the result. Each of these steps catches its
 * exceptions and yields null, so certificate and parsedCert may both be null after construction.
 * getSubjectName tries formatName over the wrapper first and otherwise falls back to the JDK
 * subject DN passed through normalizeName.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/***
 *
 * 证书解析器
 *
 * <p>保存证书的原始字节、解析出的 {@code X509} 证书对象及其附加解析信息。</p>
 *
 */
public final class CertificateParser
{
    /**
     * 名称中键与值之间的分隔符。
     */
    public static String PADDING = "=";

    /**
     * 名称各部分之间的分隔符。
     */
    public static String SEPARATOR = ",";

    /**
     * 带空格的名称分隔符。
     */
    public static String SEPARATOR_SPACE = ", ";

    /**
     * Base64 字符解码表，非 Base64 字符为 -1。
     */
    public static final byte[] DECODE_TABLE = new byte[255];

    /**
     * Every entry starts at -1; letters, digits, '+' and '/' then get their Base64 values 0..63.
     */
    static
    {
        for(int i=0; i<255; i++)
            DECODE_TABLE[i] = -1;

        // 'Z'..'A'
        for(int i=90; i>=65; i--)
            DECODE_TABLE[i] = (byte)(i - 65);

        // 'z'..'a'
        for(int i=122; i>=97; i--)
            DECODE_TABLE[i] = (byte)(i - 97 + 26);

        // '9'..'0'
        for(int i=57; i>=48; i--)
            DECODE_TABLE[i] = (byte)(i - 48 + 52);

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
    }

    /**
     * 证书的原始字节。
     */
    public byte[] encoded;

    /**
     * {@code X509}证书。
     */
    public X509Certificate certificate;

    /***
     * 证书数据。
     */
    public CertWrapper parsedCert;

    /***
     * 构造解析器
     *
     * @param bytes 证书的二进制编码
     */
    public CertificateParser(byte[] bytes)
    {
        super();

        // Only null or zero-length input is rejected here; bytes that cannot be parsed still
        // construct an object with a null certificate.
        if(bytes == null || bytes.length <= 0) throw new IllegalArgumentException(
                "Bytes array cannot be null or empty");

        // The copy keeps later changes to the caller's array from reaching encoded.
        this.encoded = new byte[bytes.length];
        System.arraycopy(bytes,0,encoded,0,bytes.length);

        // This must follow the copy because toCertificate reads this.encoded, and wrapCertificate
        // needs its result.
        this.certificate = toCertificate(this);
        this.parsedCert = wrapCertificate(this.certificate);
    }

    /***
     * 检查文本是否只包含 Base64 字符（含填充符 '='）。
     * @param label 待检验的文本
     * @return 返回验证结果
     */
    public static boolean isBase64(String label)
    {
        try
        {
            // US-ASCII turns unmappable characters into '?', so each byte is 0..127 and indexes
            // the table within range, while '?' maps to -1 and fails the check.
            byte[] arr = label.getBytes("US-ASCII");

            int len = arr.length;
            if (len == 0) return true;

            for(int i=0, n=len; i<n; i++)
            {
                byte b = arr[i];
                // '=' is accepted at any position, not only at the end, so "QU=J" passes and "QU
                // J" fails on the space.
                boolean match = b == 61
                        || (DECODE_TABLE[b] != -1);

                if(!match)
                    return false;
            }

            return true;
        }

        catch (Exception e) {return false;}
    }
    /***
     * 规范化证书的名称格式。
     *
     * @param name 证书名称
     * @return 返回规范化后的格式。
     */
    public static String normalizeName(String name)
    {
        if(name == null || "".equals(name)) return "";

        name = name.replace("EMAILADDRESS=", "E=");
        name = name.replace("ST=","S=");
        // Only commas that are not escaped with a backslash and not already followed by a space
        // change, so "CN=a,O=b\,c" becomes "CN=a, O=b\,c".
        name = name.replaceAll("(?<!\\\\),(?! )", SEPARATOR_SPACE);

        return name;
    }

    /***
     * 包装证书对象。
     *
     * @param certificate {@code X509}证书对象
     * @return 返回 {@code CertWrapper} 对象，若出现异常则返回 {@code null} 。
     */
    public static CertWrapper wrapCertificate(X509Certificate certificate)
    {
        try { return  new CertWrapper(certificate); }
        catch (Exception e) {}

        return null;
    }

    /***
     * 格式化证书主体名称。
     *
     * @param label 证书名称的逐级解析数据
     * @return 返回证书名称，如果出现异常则返回 {@code null}。
     */
    public static String formatName(AsnSequenceHolder label)
    {
        if(label == null) return null;

        try
        {
            StringBuilder builder = new StringBuilder();
            ItemArray[] arr = label.getElements();

            // Elements are read from last to first, so the last name part is printed first; only
            // the first item of each element is used.
            for(int i=arr.length-1; i>=0; i--)
            {
                AlgorithmIdentifierHolder element = arr[i].getFirst();

                builder.append(AlgorithmConstants.DEFAULT.formatValue(element.getAlgorithm()));
                builder.append(PADDING);
                builder.append(element.getParameters());

                if(i != 0) builder.append(SEPARATOR_SPACE);
            }

            return builder.toString();
        }

        catch (Exception e) {}

        return null;
    }

    /***
     * 将证书的二进制编码转换为 {@code X509}证书对象。
     *
     * @param label 证书解析器
     * @return 返回 {@code X509}证书对象，若出现异常则返回 {@code null}
     */
    public static X509Certificate toCertificate(CertificateParser label)
    {
        try
        {
            byte[] bytes = label.encoded;
            if(bytes == null || bytes.length <= 0) return null;

            // If toPemBytes returned null, the stream constructor throws, and the catch below
            // turns that into a null result.
            ByteArrayInputStream stream= new ByteArrayInputStream(toPemBytes(bytes));
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate x509 = (X509Certificate) factory.generateCertificate(stream);

            stream.close();
            return x509;
        }

        catch(Exception e) {}

        return null;
    }

    /***
     * 将证书的二进制编码转换为 PEM 文本格式。
     *
     * @param bytes 证书的二进制编码
     * @return 返回证书的 PEM 文本字节，出现异常时返回 {@code null}。
     */
    public static byte[] toPemBytes(byte[] bytes)
    {
        try
        {
            final String NEXT_LINE = "\n";
            final String BEGIN_TOKEN = "-----BEGIN CERTIFICATE-----",
                END_TOKEN = "-----END CERTIFICATE-----", SPACE = " ",
                CARRIAGE = "\r", TAB = "\t";

            StringBuilder builder = new StringBuilder();
            // Decodes with the platform default charset; whitespace is stripped only for the
            // Base64 test, and text that already carries both markers is passed on unchanged.
            String raw = new String(bytes);
            String text = raw
                    .replaceAll(SPACE,"")
                    .replaceAll(CARRIAGE, "")
                    .replaceAll(NEXT_LINE,"")
                    .replaceAll(TAB,"");

            boolean isFormatted = raw.contains(BEGIN_TOKEN) && raw.contains(END_TOKEN);
            // Bytes whose stripped text is not Base64 are replaced by the output of
            // ColorParser.encode before wrapping.
            if(!isFormatted && !isBase64(text))
                text = ColorParser.encode(bytes);

            if(!isFormatted)
                builder.append(BEGIN_TOKEN + NEXT_LINE);

            // Unformatted text gets a BEGIN line before it and an END line after it, with no line
            // breaks inside the body.
            builder.append(isFormatted ? raw : text);
            if(!isFormatted)
                builder.append(NEXT_LINE + END_TOKEN);

            return builder.toString().getBytes();
        }

        catch(Exception e) {}

        return null;
    }

    /**
     * 获取特定方式格式化的证书主体名称。
     *
     * @return 返回证书主体名称，证书不存在时返回 {@code null}。
     */
    public final String getSubjectName()
    {
        if(this.certificate == null) return null;
        else if(this.parsedCert == null)
            return normalizeName(
                    this.certificate.getSubjectDN().getName()
            );

        // A null from formatName, for example after an exception, drops back to the normalized JDK
        // name below.
        String format = formatName(this.parsedCert.getAlgorithm());
        if(format != null) return format;

        return normalizeName(
                this.certificate.getSubjectDN().getName()
        );
    }
}

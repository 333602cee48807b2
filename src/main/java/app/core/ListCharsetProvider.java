/*
 * Serves only GB18030, fetched from the platform, as a CharsetProvider; charsetForName upper-cases
 * the name and matches it against the canonical name or its aliases, so gb18030 finds it, and
 * returns null when Text2.isNullOrEmpty holds or nothing matches.
 */
package app.core;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ListCharsetProvider
extends CharsetProvider {
    public final List<Charset> charsetList = Arrays.asList(Charset.forName("GB18030"));

    @Override
    public Charset charsetForName(String charsetName) {
        if (Text2.isNullOrEmpty(charsetName)) {
            return null;
        }
        charsetName = charsetName.toUpperCase();
        for (Charset charset : this.charsetList) {
            if (!charset.name().equals(charsetName) && !charset.aliases().contains(charsetName)) continue;
            return charset;
        }
        return null;
    }

    @Override
    public Iterator charsets() {
        return this.charsetList.iterator();
    }
}

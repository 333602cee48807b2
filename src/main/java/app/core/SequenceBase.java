package app.core;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of the ASN.1 SET encodings. A set built with sorting holds its elements in the order DER
 * requires: ascending by their encodings, compared as unsigned bytes.
 */
public abstract class SequenceBase extends Asn1Primitive {
    public Vector objects = new Vector();

    public SequenceBase() {
    }

    public SequenceBase(ItemList3 values, boolean sort) {
        for (int i = 0; i < values.size(); i++) {
            this.objects.addElement(values.get(i));
        }
        if (sort) {
            sortByEncoding();
        }
    }

    /**
     * The set the object is or holds: a set as it is, or the value of a TypeProvider that is a
     * set; null stays null. Anything else throws IllegalArgumentException.
     */
    public static SequenceBase getInstance(Object obj) {
        if (obj == null || obj instanceof SequenceBase) {
            return (SequenceBase) obj;
        }
        if (obj instanceof TypeProvider && ((TypeProvider) obj).getType() instanceof SequenceBase) {
            return (SequenceBase) ((TypeProvider) obj).getType();
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /** The elements in their stored order. */
    public final Enumeration getObjects() {
        return this.objects.elements();
    }

    public final Enumeration<TypeProvider> getElements() {
        return this.objects.elements();
    }

    public final TypeProvider getItem(int index) {
        return (TypeProvider) this.objects.elementAt(index);
    }

    public int size() {
        return this.objects.size();
    }

    @Override
    public boolean isConstructed() {
        return true;
    }

    /**
     * Insertion sort by encoding; sets are small, so the quadratic cost does not matter.
     */
    public final void sortByEncoding() {
        int count = this.objects.size();
        if (count < 2) {
            return;
        }
        byte[][] encodings = new byte[count][];
        try {
            for (int i = 0; i < count; i++) {
                encodings[i] = getItem(i).getType().getEncoded();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot encode set element: " + e.getMessage());
        }
        for (int i = 1; i < count; i++) {
            byte[] key = encodings[i];
            Object element = this.objects.elementAt(i);
            int j = i - 1;
            while (j >= 0 && compareUnsigned(encodings[j], key) > 0) {
                encodings[j + 1] = encodings[j];
                this.objects.setElementAt(this.objects.elementAt(j), j + 1);
                j--;
            }
            encodings[j + 1] = key;
            this.objects.setElementAt(element, j + 1);
        }
    }

    /**
     * Compares byte by byte as unsigned values; a prefix sorts first.
     */
    public static int compareUnsigned(byte[] a, byte[] b) {
        int length = Math.min(a.length, b.length);
        for (int i = 0; i < length; i++) {
            int difference = (a[i] & 0xFF) - (b[i] & 0xFF);
            if (difference != 0) {
                return difference;
            }
        }
        return a.length - b.length;
    }

    @Override
    public boolean asn1Equals(Asn1Primitive other) {
        if (!(other instanceof SequenceBase)) {
            return false;
        }
        SequenceBase that = (SequenceBase) other;
        if (size() != that.size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            Asn1Primitive a = getItem(i).getType();
            Asn1Primitive b = that.getItem(i).getType();
            if (a != b && !a.asn1Equals(b)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = size();
        for (int i = 0; i < size(); i++) {
            hash = hash * 17 ^ getItem(i).getType().hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        return this.objects.toString();
    }
}

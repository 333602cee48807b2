/*
 * Holds a three-part version and orders versions by comparing major, then minor, then patch; the
 * first part that differs decides. For example, 2.10.0 sorts after 2.9.5 because minor 10 beats 9
 * before patch is looked at. A null version sorts below every version.
 */
package app.layout;

import app.core.IntCompare;

public abstract class VersionNumber implements Comparable
{
    public int major;
    public int minor;
    public int patch;
    
    /**
     * The build argument is stored as patch.
     */
    public VersionNumber(final int major, final int minor, final int build) {
        super();
        this.major = major;
        this.minor = minor;
        this.patch = build;
    }
    
    public final int getMinor() {
        return this.minor;
    }
    
    public final int getMajor() {
        return this.major;
    }
    
    public final int compareVersion(final VersionNumber other) {
        if (other == null) {
            return 1;
        }
        int result = IntCompare.compare(this.major, other.major);
        if (result != 0) {
            return result;
        }
        result = IntCompare.compare(this.minor, other.minor);
        if (result != 0) {
            return result;
        }
        return IntCompare.compare(this.patch, other.patch);
    }
    
    @Override
    public int compareTo(final Object obj) {
        // An argument that is not a VersionNumber throws ClassCastException; a null one compares
        // as 1.
        return this.compareVersion((VersionNumber)obj);
    }
    
    public final int getPatch() {
        return this.patch;
    }
    
    @Override
    public String toString() {
        // For example, major 1, minor 2 and patch 3 print as 1.2.3.
        return this.major + "." + this.minor + "." + this.patch;
    }
}

/*
 * Provides the open, refresh and close life cycle for an exporter whose subclass supplies accepts,
 * convert, apply and release. It counts as open while primaryName is non-null. open checks the
 * names, passes them through convert and PathUtils.encodeIfNeeded, stores them with the flag, and
 * calls apply. refresh replays apply with the stored values, and reset releases and clears the
 * names.
 */
package app.layout;

import app.core.PathUtils;
import app.core.StringUtils;

public abstract class ExporterBase {
    public boolean lastFlag;
    public String secondaryName;
    public String primaryName;

    public abstract boolean accepts(String name,boolean check) throws java.lang.Exception;
    public abstract void release() throws java.lang.Exception;
    public abstract String convert(String text);
    public abstract void apply(String primary,String secondary,boolean flag) throws java.lang.Exception;
    public ExporterBase() {
    }
    public final String normalizeText(String text) {
        return PathUtils.encodeIfNeeded(this.convert(text));
    }
    public final boolean open(String name,String secondary,boolean check,boolean flag) throws java.lang.Exception {
        // Fails before calling accepts if the exporter is already open or the name has no text.
        if(isOpen() || !StringUtils.hasText(name)) {
            return false;
        }
        if(!accepts(name,check)) {
            return false;
        }
        this.primaryName = normalizeText(name);
        // The secondary name is replaced only when one is given, so an earlier value can remain.
        if(StringUtils.hasText(secondary)) {
            this.secondaryName = normalizeText(secondary);
        }
        this.lastFlag = flag;
        this.apply(this.primaryName,this.secondaryName,this.lastFlag);
        return true;
    }
    public final void reset() throws java.lang.Exception {
        if(!isOpen()) {
            return;
        }
        release();
        // Clearing primaryName is what makes isOpen report false again.
        this.primaryName = null;
        this.secondaryName = null;
    }
    public final boolean isOpen() {
        return this.primaryName != null;
    }
    public final void closeIfOpen() throws java.lang.Exception {
        // Releases but keeps the names, so isOpen still reports true and a later open is refused
        // until reset.
        if(isOpen()) {
            release();
        }
    }
    public final void refresh() throws java.lang.Exception {
        if(isOpen()) {
            apply(this.primaryName,this.secondaryName,this.lastFlag);
        }
    }
}

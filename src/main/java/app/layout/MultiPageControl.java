package app.layout;

import app.core.CompoundStorage;

/**
 * Multi-page form control. Like a frame it is a container whose "f" stream lists the controls
 * on its pages, so FileTableBuilder reads it; it reports control type 8.
 */
public final class MultiPageControl extends FileTableBuilder {

    public MultiPageControl(CompoundStorage owner) throws Exception {
        super(owner);
    }

    @Override
    public final int computeType() {
        return 8;
    }
}

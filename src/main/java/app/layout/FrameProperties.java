/*
 * Holds a frame's name, title style props, shape layout, endpoints and style set. Every accessor
 * reads or writes one public field directly, with no copying, validation or null checks, and the
 * no-argument constructor leaves all five fields null until their setters run.
 */
package app.layout;

public final class FrameProperties extends ExtendableElement {
    public String name;
    public StyleProps title;
    public ShapeFormat layout;
    public Endpoints frame;
    public StyleSet2 region;

    public FrameProperties() {
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final StyleProps getTitle() {
        return title;
    }

    public final void setLayout(ShapeFormat value) {
        layout = value;
    }

    public final void setTitle(StyleProps value) {
        title = value;
    }

    public final void setRegion(StyleSet2 value) {
        region = value;
    }

    public final void setFrame(Endpoints value) {
        frame = value;
    }

    public final Endpoints getFrame() {
        return frame;
    }

    public final ShapeFormat getLayout() {
        return layout;
    }

    public final StyleSet2 getRegion() {
        return region;
    }
}

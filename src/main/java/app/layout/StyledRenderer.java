/*
 * A Filter that hands each color, path and image to a ColorFilter, passing colorKey along for
 * paths and images.
 */
package app.layout;

import app.core.ByteEncoder;
import app.core.Color2;
import app.core.Filter;
import app.core.ImageFormats;
import app.core.PathNode;

public final class StyledRenderer extends Filter{

    public ColorFilter converter;

    public RenderContext4 colorKey;

    public StyledRenderer(ColorFilter converter,RenderContext4 colorKey){
        this.converter=converter;
        this.colorKey=colorKey;
    }

    @Override
    public final Color2 applyToColor(Color2 color){
        return converter.filterColor(color);
    }

    @Override
    public final void applyToPath(PathNode path){
        converter.applyToShape(path,colorKey);
    }

    @Override
    public final void applyToImage(ByteEncoder buffer) throws Exception{
        // The image's format code is detected from its bytes and passed to the converter together
        // with the buffer.
        int imageCode=ImageFormats.detectFormat(buffer.toByteArray());
        converter.applyFilter(buffer,imageCode,colorKey);
    }

}

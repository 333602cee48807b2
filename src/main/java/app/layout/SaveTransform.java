package app.layout;

import app.core.ByteBuffer2;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Passes a saved package through the XSL transform named in the save options, the way a document
 * is saved through its XSLT.
 */
public final class SaveTransform {
    /**
     * Transforms the whole of data with the stylesheet in the file and returns the result.
     */
    public static ByteBuffer2 apply(ByteBuffer2 data, String stylesheetFileName) throws Exception {
        Transformer transformer = TransformerFactory.newInstance()
                .newTransformer(new StreamSource(new File(stylesheetFileName)));
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        transformer.transform(new StreamSource(new ByteArrayInputStream(data.toByteArray())), new StreamResult(result));
        return new ByteBuffer2(result.toByteArray());
    }
}

package app.layout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Checks a licence before the library runs licensed. A licence is an XML file, a License element
 * holding the licence Data and the maker's Signature of it. These sources hold no key to verify
 * such a signature, so every licence is refused and the library runs unlicensed.
 */
public class LicenseCheck {
    public void loadLicense(InputStream stream) throws Exception {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(readAll(stream)));
        } catch (SAXException e) {
            throw new IllegalStateException("The licence is refused: it is not a licence file.", e);
        }
        Element root = document.getDocumentElement();
        if (!"License".equals(root.getNodeName()) || !hasChild(root, "Data") || !hasChild(root, "Signature")) {
            throw new IllegalStateException("The licence is refused: it holds no signed licence data.");
        }
        throw new IllegalStateException("The licence is refused: its signature cannot be verified.");
    }

    private static boolean hasChild(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                return true;
            }
        }
        return false;
    }

    private static byte[] readAll(InputStream stream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}

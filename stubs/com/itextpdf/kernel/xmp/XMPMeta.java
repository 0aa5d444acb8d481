// Stands in for iText 7 com.itextpdf.kernel.xmp.XMPMeta (iText is AGPL): properties of the rdf:Description
// elements of an XMP DOM, as elements or attributes; array items are the rdf:li children.
package com.itextpdf.kernel.xmp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XMPMeta {
    private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final Pattern ITEM = Pattern.compile("(.+)\\[(\\d+)\\]");
    private final Document dom;

    XMPMeta(Document dom) {
        this.dom = dom;
    }

    private List<Element> items(String ns, String arrayName) {
        List<Element> items = new ArrayList<>();
        NodeList arrays = dom.getElementsByTagNameNS(ns, arrayName);
        for (int i = 0; i < arrays.getLength(); i++) {
            NodeList li = ((Element) arrays.item(i)).getElementsByTagNameNS(RDF, "li");
            for (int j = 0; j < li.getLength(); j++) {
                items.add((Element) li.item(j));
            }
        }
        return items;
    }

    public int countArrayItems(String ns, String arrayName) {
        return items(ns, arrayName).size();
    }

    public void deleteProperty(String ns, String path) {
        Matcher m = ITEM.matcher(path);
        if (m.matches()) {
            List<Element> items = items(ns, m.group(1));
            int index = Integer.parseInt(m.group(2));
            if (index >= 1 && index <= items.size()) {
                Node item = items.get(index - 1);
                item.getParentNode().removeChild(item);
            }
            return;
        }
        NodeList elements = dom.getElementsByTagNameNS(ns, path);
        for (int i = elements.getLength() - 1; i >= 0; i--) {
            Node e = elements.item(i);
            e.getParentNode().removeChild(e);
        }
        NodeList descriptions = dom.getElementsByTagNameNS(RDF, "Description");
        for (int i = 0; i < descriptions.getLength(); i++) {
            ((Element) descriptions.item(i)).removeAttributeNS(ns, path);
        }
    }

    public byte[] serialize() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(dom), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write XMP packet", e);
        }
    }
}

/*
 * Turns the catalogue's FindView XML answer into a match count and a list of BookItems. Both
 * public methods parse the text anew through the shared parse helper, and neither passes an error
 * on. On failure the count falls back to "0" and the list to what was built so far.
 */
package com.example.libraryApp.BookSearch;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the catalogue's FindView answer: &lt;response size="N"&gt; with a &lt;record iddb id&gt;
 * per book holding its &lt;definition&gt;, &lt;exemplar&gt;s and &lt;link&gt;s.
 */
public class ParseFindViewXML {

    private Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /** The total count of matches as text, "0" when the answer holds none. */
    public String getSizeFindViewXML(String xml) {
        try {
            String size = parse(xml).getDocumentElement().getAttribute("size");
            // Only a plain run of digits is kept, so the text can always be read as a number; a
            // missing attribute gives "" and so "0".
            return size.matches("\\d+") ? size : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    public ArrayList<BookItem> getParseFindViewXML(String xml) {
        ArrayList<BookItem> books = new ArrayList<BookItem>();
        try {
            NodeList records = parse(xml).getElementsByTagName("record");
            for (int i = 0; i < records.getLength(); i++) {
                Element record = (Element) records.item(i);
                BookItem book = new BookItem();
                book.setSourceIddb(record.getAttribute("iddb"));
                book.setBookId(record.getAttribute("id"));
                NodeList parts = record.getChildNodes();
                for (int j = 0; j < parts.getLength(); j++) {
                    // Text and other non-element children, such as the whitespace between tags,
                    // are skipped, and tags other than these three are ignored.
                    if (!(parts.item(j) instanceof Element)) continue;
                    Element part = (Element) parts.item(j);
                    if (part.getTagName().equals("definition")) book.setBookDefenition(part.getTextContent());
                    else if (part.getTagName().equals("exemplar")) book.setExemplar(part.getTextContent());
                    else if (part.getTagName().equals("link")) book.setLink(part.getTextContent());
                }
                books.add(book);
            }
        } catch (Exception e) {
            // Any error returns the list as built so far, which is empty when the text does not
            // parse at all.
            return books;
        }
        return books;
    }
}

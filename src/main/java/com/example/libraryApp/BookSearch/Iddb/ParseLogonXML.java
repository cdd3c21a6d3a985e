package com.example.libraryApp.BookSearch.Iddb;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the guest logon's answer: an &lt;iddb number title/&gt; per database; an empty list when
 * the answer holds none or cannot be read.
 */
public class ParseLogonXML {

    public ArrayList<IddbItem> getParseLogonXML(String xml) {
        ArrayList<IddbItem> databases = new ArrayList<IddbItem>();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getElementsByTagName("iddb");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element iddb = (Element) nodes.item(i);
                databases.add(new IddbItem(iddb.getAttribute("title"), iddb.getAttribute("number")));
            }
        } catch (Exception e) {
            return databases;
        }
        return databases;
    }
}

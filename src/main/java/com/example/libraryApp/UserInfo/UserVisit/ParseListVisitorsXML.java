/*
 * Parses the catalogue's visit-list XML into UserVisit objects, one per visit element in document
 * order. Each element's compact time attribute is split into the separate date and time strings
 * that UserVisit stores and later parses back for sorting.
 */
package com.example.libraryApp.UserInfo.UserVisit;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the catalogue's ListVisitors answer: a &lt;visit place time action/&gt; per visit, time as
 * yyyyMMddHHmmss. An unreadable answer gives an empty list.
 */
public class ParseListVisitorsXML {

    public ArrayList<UserVisit> getListVisitorsFeedItems(String xml) {
        ArrayList<UserVisit> visits = new ArrayList<UserVisit>();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getElementsByTagName("visit");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element visit = (Element) nodes.item(i);
                // A fresh SimpleDateFormat is built for each element. The first eight digits of
                // the 14-digit time become the dd.MM.yyyy date and the last six become HH:mm:ss.
                // An empty or malformed time throws ParseException.
                Date time = new SimpleDateFormat("yyyyMMddHHmmss").parse(visit.getAttribute("time"));
                visits.add(new UserVisit(visit.getAttribute("place"),
                        new SimpleDateFormat("dd.MM.yyyy").format(time),
                        new SimpleDateFormat("HH:mm:ss").format(time), visit.getAttribute("action")));
            }
        } catch (Exception e) {
            return visits;
        }
        return visits;
    }
}

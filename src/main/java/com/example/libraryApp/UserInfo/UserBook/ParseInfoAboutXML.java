package com.example.libraryApp.UserInfo.UserBook;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the catalogue's InfoAbout answer: a &lt;book title barcode returnDate place issueDate/&gt;
 * per loan, dates as dd.MM.yyyy. A loan whose return date has passed is a debt.
 */
public class ParseInfoAboutXML {

    public ArrayList<UserBook> getInfoAboutFeedItems(String xml) {
        ArrayList<UserBook> books = new ArrayList<UserBook>();
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        Date today = new Date();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getElementsByTagName("book");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element loan = (Element) nodes.item(i);
                String returnDate = loan.getAttribute("returnDate");
                UserBook book = new UserBook(loan.getAttribute("title"), loan.getAttribute("barcode"),
                        returnDate, loan.getAttribute("place"), loan.getAttribute("issueDate"));
                try {
                    // A loan is overdue from the day after its return date.
                    book.setDebt(format.parse(returnDate).getTime() + 24L * 3600 * 1000 <= today.getTime());
                } catch (ParseException e) {
                    book.setDebt(false);
                }
                books.add(book);
            }
        } catch (Exception e) {
            return books;
        }
        return books;
    }
}

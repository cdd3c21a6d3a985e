/*
 * Turns the server's hold answers into model objects. getParseHoldRecordXML reads a stage-1 answer
 * into an AvailableActionItem holding either a warning or a list of ActionItem. getDepartmentsFeed
 * reads a stage-2 answer into AvailableDepartmentItem entries. Both first run the text through
 * getDomElement, which returns null on any parse failure. The class keeps no state between calls,
 * only fixed tag and attribute names.
 */
package com.example.libraryApp.BookSearch.AvailableActions;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParseHoldRecord {

    /**
     * Names of elements and attributes looked up in the answers; getElementsByTagName and
     * getNamedItem match them exactly, case included.
     */
    private static String TAG_ERROR = "error"; //Сообщение об ошибке
    private static String TAG_MOVE_ACTION = "moveAction"; //Список действий
    private static String TAG_STAGE1 = "stage1";
    private static String TAG_WARNING = "warning"; //Предупреждение
    private static String TAG_TITLE = "title"; //Наименование действия
    private static String TAG_CODE_ACTION = "codeAction";
    private static String TAG_CODE_METHOD = "codeMethod";

    private static String TAG_BOOKCHAIR = "bookchair"; //На этапе 2
    private static String TAG_CODE = "code";
    private static String TAG_NAME= "name";


    public AvailableActionItem getParseHoldRecordXML(String feed_xml) {
        Document doc = getDomElement(feed_xml);
        // An unreadable answer gives no actions.
        if (doc == null) return null;

        AvailableActionItem availableActionsItem = new AvailableActionItem();

        NodeList errorNodeList = doc.getElementsByTagName(TAG_ERROR);

        // An error element takes priority, so no actions are read even if the answer also lists
        // them.
        if (errorNodeList.getLength() > 0) {

            Node errorNode = errorNodeList.item (0);
            NodeList messageNodeList = errorNode.getChildNodes();

            // Index 1, not 0: the message is taken as the error's second child node, and that
            // count includes text nodes such as whitespace.
            Node messageNode = messageNodeList.item(1);
            NodeList childNodeList = messageNode.getChildNodes();

            for (int i = 0; i < childNodeList.getLength(); i++) {
                Node childNode = childNodeList.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    Node entry = (Node) childNode.getFirstChild();
                    // The text of each element child overwrites the warning, so when there are
                    // several, the last one is kept.
                    String warningValue = entry.getNodeValue();
                    availableActionsItem.setWarning(warningValue);
                }
            }
        } else {

            NodeList stageNodeList = doc.getElementsByTagName(TAG_STAGE1);

            // Only the first stage1 element is read.
            Node stageNode = stageNodeList.item(0);

            NamedNodeMap stageAttributes = stageNode.getAttributes();

            // Any attribute on stage1 is taken to mean a warning: the warning attribute is read
            // and the action list is skipped.
            if (stageAttributes.getLength() > 0) {
                Node warningAttr = stageAttributes.getNamedItem(TAG_WARNING);
                String warningValue = warningAttr.getNodeValue();
                availableActionsItem.setWarning(warningValue);
            } else {

                NodeList moveNodeList = doc.getElementsByTagName(TAG_MOVE_ACTION);
                Node moveNode = moveNodeList.item(0);

                NodeList entryNodeList = moveNode.getChildNodes();

                // Only element children become actions; text and comment nodes between them are
                // passed over.
                for (int i = 0; i < entryNodeList.getLength(); i++) {
                    Node entry = entryNodeList.item(i);
                    if (entry.getNodeType() == Node.ELEMENT_NODE) {
                        ActionItem item = new ActionItem();

                        NamedNodeMap moveAttributes = entry.getAttributes();

                        Node titleAttr = moveAttributes.getNamedItem(TAG_TITLE);
                        // String.valueOf turns a null value into the text "null" rather than
                        // failing.
                        String titleValue = String.valueOf(titleAttr.getNodeValue());

                        Node actionAttr = moveAttributes.getNamedItem(TAG_CODE_ACTION);
                        String actionCode = String.valueOf(actionAttr.getNodeValue());

                        Node methodAttr = moveAttributes.getNamedItem(TAG_CODE_METHOD);
                        String methodCode = String.valueOf(methodAttr.getNodeValue());

                        // Needs a title of at least nine characters, since setNameAction cuts that
                        // many off.
                        item.setNameAction(titleValue);
                        item.setCodeAction(actionCode);
                        item.setCodeMethod(methodCode);

                        availableActionsItem.setAction(item);
                    }
                }
            }
        }

        return availableActionsItem;
    }

    public ArrayList<AvailableDepartmentItem> getDepartmentsFeed(String feed_xml) {
        // Returned empty when bookchair exists but has no element children, unlike the null cases
        // below.
        ArrayList<AvailableDepartmentItem> availableDepartmentItems = new ArrayList<>();

        Document doc = getDomElement(feed_xml);
        // An unreadable answer, or an error in place of the departments, gives no list.
        Node bookchairNode = doc == null ? null : doc.getElementsByTagName(TAG_BOOKCHAIR).item(0);
        if (bookchairNode == null) return null;
        // Only the first bookchair element is read.
        NodeList entryNodeList = bookchairNode.getChildNodes();

        for (int i = 0; i < entryNodeList.getLength(); i++) {

            Node entry = entryNodeList.item(i);

            if (entry.getNodeType() == Node.ELEMENT_NODE) {

                // Each element child with code and name attributes becomes one entry, kept in
                // document order.
                AvailableDepartmentItem item = new AvailableDepartmentItem();

                NamedNodeMap depAttributes = entry.getAttributes();

                Node codeAttr = depAttributes.getNamedItem(TAG_CODE);
                String code = String.valueOf(codeAttr.getNodeValue());

                Node nameAttr = depAttributes.getNamedItem(TAG_NAME);
                String name = String.valueOf(nameAttr.getNodeValue());

                item.setCode(code);
                item.setName(name);
                availableDepartmentItems.add(item);
            }
        }

        return availableDepartmentItems;
    }

    public Document getDomElement(String xml) {
        Document document = null;

        // A new factory per call, so the feature settings below apply to this parse only.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities in server responses
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // If the parser lacks a feature, the failure is only logged and parsing goes on.
            Log.e("Error: ", e.getMessage());
        }
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            // Empty or malformed text throws SAXException here, so document stays null and callers
            // get null.
            document = db.parse(is);

        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
        }

        return document;
    }
}

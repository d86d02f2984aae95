/*
 * Answers SOAP posts to /ews/Exchange.asmx by parsing the body namespace-aware and recording each
 * Message inside the first CreateItem into MAILS, with To and Cc joined by commas. It replies with
 * one success message per mail. A request without CreateItem or Message, or any failure while
 * parsing, gets a 500 SOAP fault.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Exchange mail server's web service (EWS, {@code https://<host>/ews/Exchange.asmx}): accepts the
 * SOAP CreateItem call that sends a message (MessageDisposition SendOnly / SendAndSaveCopy), keeps each mail
 * ({@link #MAILS}: Subject, Body, To, Cc) and answers the CreateItem response with the id it gave the item; other
 * operations get a SOAP fault.
 */
public class Exchange {

    private static final String M = "http://schemas.microsoft.com/exchange/services/2006/messages";
    private static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";

    /** Every mail sent through the stand-in. */
    public static final List<Map<String, String>> MAILS = Collections.synchronizedList(new ArrayList<>());

    static void start(HttpServer server) {
        server.createContext("/ews/Exchange.asmx", Exchange::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(Http.body(ex)));
            NodeList create = doc.getElementsByTagNameNS(M, "CreateItem");
            if (create.getLength() == 0) {
                fault(ex, "only CreateItem is served");
                return;
            }
            NodeList messages = ((Element) create.item(0)).getElementsByTagNameNS(T, "Message");
            if (messages.getLength() == 0) {
                fault(ex, "CreateItem without a Message");
                return;
            }
            StringBuilder items = new StringBuilder();
            // Mails are only appended to MAILS, never delivered, and MessageDisposition is not
            // read, so SendAndSaveCopy keeps no copy, unlike Exchange.
            for (int i = 0; i < messages.getLength(); i++) {
                Element message = (Element) messages.item(i);
                Map<String, String> mail = new LinkedHashMap<>();
                mail.put("Subject", text(message, "Subject"));
                mail.put("Body", text(message, "Body"));
                mail.put("To", addresses(message, "ToRecipients"));
                mail.put("Cc", addresses(message, "CcRecipients"));
                MAILS.add(mail);
                items.append("<m:CreateItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:Items/>")
                        .append("</m:CreateItemResponseMessage>");
                mail.put("Id", UUID.randomUUID().toString());
            }
            Http.send(ex, 200, "text/xml", envelope("<m:CreateItemResponse xmlns:m=\"" + M + "\" xmlns:t=\"" + T + "\"><m:ResponseMessages>"
                    + items + "</m:ResponseMessages></m:CreateItemResponse>"));
        } catch (Exception e) {
            fault(ex, String.valueOf(e.getMessage()));
        }
    }

    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagNameNS(T, name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    private static String addresses(Element message, String group) {
        NodeList groups = message.getElementsByTagNameNS(T, group);
        if (groups.getLength() == 0) {
            return "";
        }
        NodeList emails = ((Element) groups.item(0)).getElementsByTagNameNS(T, "EmailAddress");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < emails.getLength(); i++) {
            sb.append(i == 0 ? "" : ",").append(emails.item(i).getTextContent());
        }
        return sb.toString();
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header>"
                + "<h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"3\" MajorBuildNumber=\"0\" MinorBuildNumber=\"0\" Version=\"Exchange2010_SP2\""
                + " xmlns:h=\"" + T + "\"/></s:Header><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static void fault(HttpExchange ex, String message) throws IOException {
        Http.send(ex, 500, "text/xml", envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></s:Fault>"));
    }
}

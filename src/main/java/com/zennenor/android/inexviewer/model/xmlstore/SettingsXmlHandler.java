/*
 * Serializes the Settings singleton into a SETTINGS XML document and, as a SAX handler, writes
 * parsed element values back into it. startElement records the element name and clears the text
 * buffer. characters applies the accumulated text to the matching Settings field. endElement
 * blanks the element name, so text between elements matches nothing. Element names are matched
 * ignoring case.
 */
package com.zennenor.android.inexviewer.model.xmlstore;

import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.util.XmlWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Element names differ from the Settings fields they carry: DISCLAIMER holds the data usage
 * warning, LEGACY_DISCLAIMER the new app notice and NETWORK_BAD_WARNNING the network warning.
 * Reading and writing must keep the same mapping.
 */
public class SettingsXmlHandler extends DefaultHandler {
    @SuppressWarnings("unused")
    private static final String TAG = SettingsXmlHandler.class.getSimpleName();

    /**
     * Null until the first startElement, and empty after each endElement.
     */
    private String currentElement = null;
    // The parser may hand one value over in several characters calls; each call sees the text so far.
    private StringBuilder text = new StringBuilder();

    public static String toXml() {
        final XmlWriter xmlWriter = new XmlWriter();

        xmlWriter.writeOpenTag("?xml version=\"1.0\"?");		// <?xml version="1.0"?>
        xmlWriter.writeOpenTag("SETTINGS");

        // VERSION is written as 200 but never read back into Settings.
        xmlWriter.writeElement("VERSION", Integer.toString(200));

        xmlWriter.writeElement("DVRNS_ADDRESS", Settings.getInstance().getHost());
        xmlWriter.writeElement("DVRNS_PORT", Integer.toString(Settings.getInstance().getPort()));

        xmlWriter.writeElement("DEVICE_NAME", Settings.getInstance().getDeviceName());

        // Flags are written as 1 or 0; the reader treats any nonzero number as true.
        xmlWriter.writeElement("DISCLAIMER", Integer.toString(Settings.getInstance().isDataUsageWarningEnabled() ? 1 : 0));
        xmlWriter.writeElement("LEGACY_DISCLAIMER", Integer.toString(Settings.getInstance().isNewAppNoticeEnabled() ? 1 : 0));
        xmlWriter.writeElement("NETWORK_BAD_WARNNING", Integer.toString(Settings.getInstance().isNetworkWarningEnabled() ? 1 : 0));

        xmlWriter.writeElement("FCM_TOKEN", Settings.getInstance().getFcmToken());

        xmlWriter.writeCloseTag("SETTINGS");

        String xml = xmlWriter.toString();

        return xml;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = qName;
        // Clearing here keeps the previous element's text out of the new one.
        text.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equalsIgnoreCase("SETTINGS")) {
        }

        // Whitespace after a closing tag still reaches characters, and with an empty element name
        // it matches no branch.
        currentElement = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String elementValue = text.append(ch, start, length).toString();

        // Whitespace-only text, or an element with no text, leaves the Settings field unchanged.
        if (elementValue.trim().equals("")) {
            return;
        }

        if (currentElement.equalsIgnoreCase("VERSION")) {
            // VERSION is not applied to the settings
        } else if (currentElement.equalsIgnoreCase("DVRNS_ADDRESS")) {
            Settings.getInstance().setHost(elementValue);
        } else if (currentElement.equalsIgnoreCase("DVRNS_PORT")) {
            // A non-numeric value throws NumberFormatException, which ends the parse and makes
            // SettingsStore.load try the backup.
            Settings.getInstance().setPort(Integer.parseInt(elementValue));
        } else if (currentElement.equalsIgnoreCase("DEVICE_NAME")) {
            Settings.getInstance().setDeviceName(elementValue);
        } else if (currentElement.equalsIgnoreCase("DISCLAIMER")) {
            // E.g. "2" gives true and "0" gives false.
            Settings.getInstance().setDataUsageWarningEnabled(Integer.parseInt(elementValue) == 0 ? false : true);
        } else if (currentElement.equalsIgnoreCase("LEGACY_DISCLAIMER")) {
            Settings.getInstance().setNewAppNoticeEnabled(Integer.parseInt(elementValue) == 0 ? false : true);
        } else if (currentElement.equalsIgnoreCase("NETWORK_BAD_WARNNING")) {
            Settings.getInstance().setNetworkWarningEnabled(Integer.parseInt(elementValue) == 0 ? false : true);
        } else if (currentElement.equalsIgnoreCase("FCM_TOKEN")) {
            Settings.getInstance().setFcmToken(elementValue);
        }
    }
}

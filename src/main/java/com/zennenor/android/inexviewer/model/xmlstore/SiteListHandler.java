/*
 * Turns a collection of Device objects into SITELIST XML and, as a SAX handler, rebuilds Device
 * objects from it, handing each finished one to a SiteListener. Each SITEINFO block becomes one
 * Device. The NAME or NAME_WITH_BASE64 element creates it, later elements fill its account,
 * address, admin port, push flag and label, and the closing SITEINFO tag delivers it. Text is
 * buffered per element and applied in endElement. Names, addresses and user IDs are stored as
 * Base64; passwords go through Device.Account.protect and unprotect.
 */
package com.zennenor.android.inexviewer.model.xmlstore;

import android.content.Context;
import android.util.Log;

import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.util.Base64Util;
import com.zennenor.android.inexviewer.util.XmlWriter;

import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SiteListHandler extends DefaultHandler {
    private static final String TAG = SiteListHandler.class.getSimpleName();

    public interface SiteListener {
        void onSiteParsed(Device device);
    }

    /**
     * May be null, in which case parsed sites are dropped.
     */
    private SiteListener listener = null;

    private String currentElement = null;
    /**
     * Null between SITEINFO blocks, and until a name element in the current block is read.
     */
    private Device currentSite = null;

    /**
     * Used only to protect and unprotect passwords.
     */
    private Context context = null;

    public SiteListHandler(Context context, SiteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Devices are written in the collection's iteration order, after VERSION, each SITEINFO block
     * followed by a newline.
     */
    public static String toSiteListXml(Context context, Collection<Device> devices) {
        final XmlWriter sitelistXmlWriter = new XmlWriter();

        sitelistXmlWriter.writeOpenTag("?xml version=\"1.0\"?");
        sitelistXmlWriter.writeOpenTag("SITELIST");
        sitelistXmlWriter.writeElement("VERSION", Integer.toString(200));

        for (Device device : devices) {
            sitelistXmlWriter.writeText(toSiteXml(context, device));
            sitelistXmlWriter.writeText("\n");
        }

        sitelistXmlWriter.writeCloseTag("SITELIST");

        String xml = sitelistXmlWriter.toString();

        return xml;
    }

    /**
     * The name element is written first because the reader creates the Device from it and every
     * later element needs that Device. protect gets the package name and the device name, the same
     * pair endElement passes to unprotect, so the two calls must stay matched.
     */
    private static String toSiteXml(Context context, Device device) {
        String encryptedPassword = Device.Account.protect(context, context.getApplicationContext().getPackageName(), device.getName(), device.getAccount().getPassword());

        final XmlWriter siteXmlWriter = new XmlWriter();

        siteXmlWriter.writeOpenTag("SITEINFO");
        siteXmlWriter.writeElement("NAME_WITH_BASE64", toBase64(device.getName()));
        siteXmlWriter.writeElement("ADDRESS_WITH_BASE64", toBase64(device.getAddress().getAddress()));
        siteXmlWriter.writeElement("MAC_ADDRESS", device.getAddress().formatMac(false));
        siteXmlWriter.writeElement("USERID_WITH_BASE64", toBase64(device.getAccount().getUserId()));
        siteXmlWriter.writeElement("PASSWORD", encryptedPassword);
        siteXmlWriter.writeElement("USEDVRNS", Integer.toString(device.getAddress().isDvrns() ? 1 : 0));
        siteXmlWriter.writeElement("PORT", Integer.toString(device.getAdminType().getPort()));
        siteXmlWriter.writeElement("USE_PUSH", Integer.toString(device.getPushFlag().isEnabled() ? 1 : 0));
        siteXmlWriter.writeElement("IDIS_GUID", device.getLabel().getServiceKey());
        siteXmlWriter.writeCloseTag("SITEINFO");

        String xml = siteXmlWriter.toString();

        return xml;
    }

    /**
     * Calls encode twice: first with a null output to learn the length, then into a buffer of that
     * size. A non-positive length is logged and gives an empty string. The bytes come from the
     * platform default charset.
     */
    private static final String toBase64(String str) {
        String encoded = "";

        byte[] in = str.getBytes();
        int base64Length = Base64Util.encode(null, in);
        if (base64Length <= 0) {
            Log.e(TAG, "toBase64 returns " + base64Length);
        } else {
            byte[] out = new byte[base64Length];
            Base64Util.encode(out, in);
            encoded = new String(out, 0, base64Length);
        }

        return encoded;
    }

    /**
     * Uses the same two-pass pattern as toBase64, with decode. A failure also returns an empty
     * string, so an undecodable NAME_WITH_BASE64 creates a device with an empty name.
     */
    private static final String fromBase64(String base64) {
        String decoded = "";

        byte[] in = base64.getBytes();
        int strLength = Base64Util.decode(null, in);
        if (strLength <= 0) {
            Log.e(TAG, "fromBase64 returns " + strLength);
        } else {
            byte[] out = new byte[strLength];
            Base64Util.decode(out, in);
            decoded = new String(out, 0, strLength);
        }

        return decoded;
    }
    /**
     * Replaced at each startElement and read at endElement; null before the first element.
     */
    private StringBuffer textBuffer = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // A new buffer per element drops any text collected since the last reset.
        textBuffer = new StringBuffer();

        // SITEINFO only starts a fresh site; it never becomes currentElement.
        if (qName.equalsIgnoreCase("SITEINFO")) {
            currentSite = null;
        } else {
            currentElement = qName;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (qName.equalsIgnoreCase("SITEINFO")) {
            // A block with no name element delivers null to the listener.
            if (listener != null)
                listener.onSiteParsed(currentSite);
            currentSite = null;
        } else {
            String value = textBuffer.toString();
            // Empty or whitespace-only elements change nothing. The plain NAME, USERID and ADDRESS
            // forms are read as well as the Base64 ones, though toSiteXml writes only the Base64
            // forms.
            if (!value.trim().equals("")) {
                if (currentElement.equalsIgnoreCase("NAME")) {
                    currentSite = Device.create(value, 0);
                } else if (currentElement.equalsIgnoreCase("NAME_WITH_BASE64")) {
                    currentSite = Device.create(fromBase64(value), 0);
                } else if (currentElement.equalsIgnoreCase("USERID")) {
                    // Needs a name element earlier in the block; while currentSite is still null
                    // this throws and ends the parse.
                    currentSite.getAccount().setUserId(value);
                } else if (currentElement.equalsIgnoreCase("USERID_WITH_BASE64")) {
                    currentSite.getAccount().setUserId(fromBase64(value));
                } else if (currentElement.equalsIgnoreCase("PASSWORD")) {
                    // decrypt password
                    String unprotected = Device.Account.unprotect(context, context.getApplicationContext().getPackageName(), currentSite.getName(), value);
                    currentSite.getAccount().setPassword(unprotected);
                } else if (currentElement.equalsIgnoreCase("ADDRESS")) {
                    currentSite.getAddress().setAddress(value);
                } else if (currentElement.equalsIgnoreCase("ADDRESS_WITH_BASE64")) {
                    currentSite.getAddress().setAddress(fromBase64(value));
                } else if (currentElement.equalsIgnoreCase("MAC_ADDRESS")) {
                    currentSite.getAddress().setMac(value);
                } else if (currentElement.equalsIgnoreCase("USEDVRNS")) {
                    // Only the exact text "0" gives false. The value is not trimmed, so "1" and "
                    // 0" both give true.
                    currentSite.getAddress().setDvrns(value.contentEquals("0") ? false : true);
                } else if (currentElement.equalsIgnoreCase("PORT")) {
                    // Non-numeric text throws NumberFormatException and ends the parse; sites
                    // already delivered to the listener stay delivered.
                    int port = Integer.valueOf(value);
                    currentSite.getAdminType().setPort(port);
                } else if (currentElement.equalsIgnoreCase("USE_PUSH")) {
                    currentSite.getPushFlag().setEnabled(value.contentEquals("0") ? false : true);
                } else if (currentElement.equalsIgnoreCase("IDIS_GUID")) {
                    currentSite.getLabel().setServiceKey(value);
                }
            }
            currentElement = null;
            // Text after this element belongs to no field; without the reset the closing
            // SITELIST would see the last value again with no element to apply it to.
            textBuffer.setLength(0);
        }
    }

    /**
     * Text may arrive over several calls; it is read only in endElement, so appending each piece
     * is enough.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, 0);
        textBuffer.append(ch, start, length);
    }
}

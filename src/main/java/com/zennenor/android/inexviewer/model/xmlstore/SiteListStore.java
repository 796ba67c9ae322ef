/*
 * Delivers stored sites to a SiteListener by SAX-parsing the site list file, and writes a map of
 * sites back as XML. Each parse attempt gets its own SiteListHandler, which calls the listener as
 * each SITEINFO block closes. Sites therefore reach the caller during the parse rather than as a
 * returned list. File and parse errors are printed, not thrown.
 */
package com.zennenor.android.inexviewer.model.xmlstore;

import android.content.Context;

import com.zennenor.android.inexviewer.model.Device;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Loads and saves sitelist.xml, keeping _sitelist.xml as a backup. The flow matches SettingsStore,
 * except that the backup is read even when sitelist.xml is missing.
 */
public class SiteListStore {
    private static final String TAG = SiteListStore.class.getSimpleName();

    /**
     * Checks only sitelist.xml; loadSiteList checks the backup on its own.
     */
    protected static boolean siteListExists(Context context) {
        File file = context.getFileStreamPath("sitelist.xml");
        if (file == null || !file.exists()) {
            return false;
        }

        return true;
    }

    /**
     * Returns true when either file parsed without an exception. It returns false otherwise, or
     * when neither file exists, in which case the listener is never called. When the primary parse
     * fails partway, the backup is parsed with a new handler, so the listener can receive sites
     * from both files.
     */
    public static boolean loadSiteList(Context context, SiteListHandler.SiteListener listener) {
        boolean parsed = false;

        if (siteListExists(context) || context.getFileStreamPath("_sitelist.xml").exists()) {
            SAXParserFactory factory = SAXParserFactory.newInstance();

            // try to read primary sitelist
            try {
                SAXParser saxParser = factory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();

                SiteListHandler siteListHandler = new SiteListHandler(context, listener);
                xmlReader.setContentHandler(siteListHandler);

                DataInputStream input = openSiteList(context);
                try {
                    xmlReader.parse(new InputSource(input));
                } finally {
                    if (input != null)
                        input.close();
                }

                // Reached only after a complete parse; any exception, including one thrown inside
                // the handler, goes to the catch.
                parsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // try to read backup sitelist
            if (!parsed) {
                try {
                    SAXParser saxParser = factory.newSAXParser();
                    XMLReader xmlReader = saxParser.getXMLReader();

                    SiteListHandler siteListHandler = new SiteListHandler(context, listener);
                    xmlReader.setContentHandler(siteListHandler);

                    DataInputStream input = openBackupSiteList(context);
                    try {
                        xmlReader.parse(new InputSource(input));
                    } finally {
                        if (input != null)
                            input.close();
                    }

                    parsed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return parsed;
    }

    /**
     * Only the map's values are written, in its iteration order; keys are not stored. The XML is
     * built before any file changes. Then the old backup is deleted, the current file is renamed
     * to _sitelist.xml, and the new content is written. Returns true whatever happens to the
     * files.
     */
    public static boolean saveSiteList(Context context, Map<String, Device> siteList) {
        Collection<Device> sites = siteList.values();
        String xml = SiteListHandler.toSiteListXml(context, sites);

        // backup previous sitelist
        final String xmlBackup = "_" + "sitelist.xml";
        try {
            File src = context.getFileStreamPath("sitelist.xml");
            File dst = context.getFileStreamPath(xmlBackup);

            dst.delete();
            src.renameTo(dst);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // save new sitelist
        try {
            FileOutputStream fos = context.openFileOutput("sitelist.xml", Context.MODE_PRIVATE);
            // getBytes uses the platform default charset.
            fos.write(xml.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns null when the file cannot be opened; the caller's finally checks for null before
     * closing.
     */
    private static DataInputStream openSiteList(Context context) {
        DataInputStream input = null;

        try {
            FileInputStream fis = context.openFileInput("sitelist.xml");
            input = new DataInputStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Reads the backup created by the rename in saveSiteList.
     */
    private static DataInputStream openBackupSiteList(Context context) {
        DataInputStream input = null;

        try {
            FileInputStream fis = context.openFileInput("_sitelist.xml");
            input = new DataInputStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return input;
    }
}

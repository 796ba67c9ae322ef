/*
 * Reads the app settings from settings.xml into the Settings singleton, with _settings.xml as a
 * fallback, and writes them back while keeping the previous file as the backup. load feeds the
 * file to a SAX reader driven by SettingsXmlHandler, which sets Settings fields as elements are
 * read. save asks SettingsXmlHandler for the XML of the current Settings. File and parse errors
 * are printed, not thrown.
 */
package com.zennenor.android.inexviewer.model.xmlstore;

import android.content.Context;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.util.DeviceUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SettingsStore {
    private static final String TAG = SettingsStore.class.getSimpleName();

    /**
     * Only the primary file is checked; load uses the result to choose between parsing and
     * applying defaults.
     */
    protected static boolean settingsExists(Context context) {
        File file = context.getFileStreamPath("settings.xml");
        if (file == null || !file.exists()) {
            return false;
        }

        return true;
    }

    /**
     * Returns true only when one of the two files parsed without an exception. When settings.xml
     * is missing, the backup is not read; defaults are written into Settings and false is
     * returned.
     */
    public static boolean load(Context context) {
        boolean parsed = false;

        if (settingsExists(context)) {
            SAXParserFactory factory = SAXParserFactory.newInstance();

            // try to read primary settings
            try {
                SAXParser saxParser = factory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();

                SettingsXmlHandler settingHandler = new SettingsXmlHandler();
                xmlReader.setContentHandler(settingHandler);

                DataInputStream input = openSettings(context);
                try {
                    xmlReader.parse(new InputSource(input));
                } finally {
                    if (input != null)
                        input.close();
                }

                // Reached only after a complete parse; an exception from the reader or from the
                // handler, such as a non-numeric port, goes to the catch instead.
                parsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // try to read backup settings
            if (!parsed) {
                // Values applied by a primary parse that failed partway stay in Settings, because
                // the backup overwrites only the elements it carries.
                try {
                    SAXParser saxParser = factory.newSAXParser();
                    XMLReader xmlReader = saxParser.getXMLReader();

                    SettingsXmlHandler settingHandler = new SettingsXmlHandler();
                    xmlReader.setContentHandler(settingHandler);

                    DataInputStream input = openBackupSettings(context);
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
        } else {	// no settings.xml
            // R.string.APP_DVRNS_PORT must hold a decimal number, or parseInt throws out of load.
            Settings.getInstance().setHost(context.getString(R.string.APP_DVRNS_ADDRESS));
            Settings.getInstance().setPort(Integer.parseInt(context.getString(R.string.APP_DVRNS_PORT)));
            Settings.getInstance().setDeviceName(DeviceUtils.DeviceName.getDeviceName());
            Settings.getInstance().setDataUsageWarningEnabled(true);
            Settings.getInstance().setNetworkWarningEnabled(true);
            Settings.getInstance().setNewAppNoticeEnabled(AppEnv.ScreenFactory.isExtendedType());
        }

        return parsed;
    }

    /**
     * The XML is built before any file is touched. Then the old backup is deleted, the current
     * file is renamed to _settings.xml, and the new content is written, so a failed write still
     * leaves the previous settings in the backup. Returns true whatever happens; errors are only
     * printed.
     */
    public static boolean save(Context context) {
        String xml = SettingsXmlHandler.toXml();

        // backup previous settings
        final String xmlBackup = "_" + "settings.xml";
        try {
            File src = context.getFileStreamPath("settings.xml");
            File dst = context.getFileStreamPath(xmlBackup);

            dst.delete();
            src.renameTo(dst);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // save new settings
        try {
            FileOutputStream fos = context.openFileOutput("settings.xml", Context.MODE_PRIVATE);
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
     * Returns null if the file cannot be opened; the caller's finally checks for null before
     * closing.
     */
    private static DataInputStream openSettings(Context context) {
        DataInputStream input = null;

        try {
            FileInputStream fis = context.openFileInput("settings.xml");
            input = new DataInputStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Same as openSettings, but for the backup created by the rename in save.
     */
    private static DataInputStream openBackupSettings(Context context) {
        DataInputStream input = null;

        try {
            FileInputStream fis = context.openFileInput("_settings.xml");
            input = new DataInputStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return input;
    }
}

package com.dradelio.deviceeditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the device editor written in English in the code: each is looked up in the
 * editor's bundle under the text itself, and shown as it is when the bundle has no other.
 */
public class BundleRa {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");

    public static String localize(String text) {
        try {
            return BUNDLE.getString(text);
        } catch (MissingResourceException ex) {
            return text;
        }
    }

    public static String[] localizeArray(String[] texts) {
        String[] localized = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            localized[i] = localize(texts[i]);
        }
        return localized;
    }
}

package com.torritro.f.ch.util;

/** A device GUID in the form the screens show and pass on. */
public class GuidUtil {

    /** The GUID without surrounding blanks; null shows as empty. */
    public static String getGuidToShow(String guid) {
        return guid == null ? "" : guid.trim();
    }
}

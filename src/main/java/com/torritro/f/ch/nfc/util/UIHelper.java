package com.torritro.f.ch.nfc.util;

import unnamed.NfcTag;
import unnamed.Type2Tag;
import unnamed.Type4Tag;
import unnamed.Type5Tag;

/** Which NFC Forum type a tag is, and the Type 4 file that holds a memory area. */
public class UIHelper {

    public static boolean isAType2Tag(NfcTag tag) {
        return tag instanceof Type2Tag;
    }

    public static boolean isAType4Tag(NfcTag tag) {
        return tag instanceof Type4Tag;
    }

    public static boolean isAType5Tag(NfcTag tag) {
        return tag instanceof Type5Tag;
    }

    /** Area n of a Type 4 tag is its file n. */
    public static int getType4FileIdFromArea(int area) {
        return area;
    }
}

package com.torritro.f.ch.nfc.util;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;

import java.util.Arrays;
import java.util.List;

import unnamed.ExtendedTag;
import unnamed.NfcException;
import unnamed.NfcTag;
import unnamed.SecureDocument;
import unnamed.TagDiscoveryResult;
import unnamed.Type2Tag;
import unnamed.Type4Tag;
import unnamed.Type5Tag;

/**
 * Works out, off the main thread, what kind of tag was tapped and hands the listener the NfcTag
 * that reads it, with its product type. Type 5 tags from ST (UID manufacturer code 0x02) get the
 * vendor commands; their IC reference names the dynamic-tag product.
 */
public class TagDiscovery extends AsyncTask<Tag, Void, NfcTag> {

    public interface onTagDiscoveryCompletedListener {
        void onTagDiscoveryCompleted(NfcTag tag, TagDiscoveryResult.ProductType productType, NfcException e);
    }

    private final onTagDiscoveryCompletedListener listener;
    private TagDiscoveryResult.ProductType productType = TagDiscoveryResult.ProductType.PRODUCT_UNKNOWN;
    private NfcException error;

    public TagDiscovery(onTagDiscoveryCompletedListener listener) {
        this.listener = listener;
    }

    @Override
    protected NfcTag doInBackground(Tag... tags) {
        Tag tag = tags[0];
        List<String> techs = Arrays.asList(tag.getTechList());
        if (techs.contains(NfcV.class.getName())) {
            byte[] uid = tag.getId();
            // The Android UID of a Type 5 tag is least significant byte first: E0, maker, IC ref.
            if (uid.length == 8 && uid[6] == 0x02) {
                productType = stProduct(uid[5] & 0xFF);
                return new ExtendedTag(tag, productType.name().replace("PRODUCT_ST_", ""));
            }
            productType = TagDiscoveryResult.ProductType.PRODUCT_GENERIC_TYPE5;
            return new Type5Tag(tag);
        }
        if (techs.contains(IsoDep.class.getName())) {
            boolean typeA = techs.contains(NfcA.class.getName());
            productType = typeA ? TagDiscoveryResult.ProductType.PRODUCT_GENERIC_TYPE4A
                    : TagDiscoveryResult.ProductType.PRODUCT_GENERIC_TYPE4B;
            // ST's Type 4 tags (UID manufacturer code 0x02 first) guard their files with passwords.
            if (typeA && tag.getId()[0] == 0x02) return new SecureDocument(tag, "Type 4A");
            return new Type4Tag(tag, typeA ? "Type 4A" : "Type 4B");
        }
        if (techs.contains(MifareUltralight.class.getName()) || techs.contains(NfcA.class.getName())) {
            productType = TagDiscoveryResult.ProductType.PRODUCT_GENERIC_TYPE2;
            return new Type2Tag(tag);
        }
        if (techs.contains(NfcB.class.getName())) productType = TagDiscoveryResult.ProductType.PRODUCT_GENERIC_ISO14443B;
        error = new NfcException(NfcException.Error.IMPLEMENTED_IN_NDA_VERSION);
        return null;
    }

    /** The dynamic tags by IC reference; other ST Type 5 tags count as generic. */
    private static TagDiscoveryResult.ProductType stProduct(int icRef) {
        switch (icRef) {
            case 0x24:
                return TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV04K_I;
            case 0x26:
                return TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV16K_I;
            case 0x50:
                return TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV04KC_I;
            case 0x51:
                return TagDiscoveryResult.ProductType.PRODUCT_ST_ST25DV16KC_I;
            default:
                return TagDiscoveryResult.ProductType.PRODUCT_GENERIC_TYPE5;
        }
    }

    @Override
    protected void onPostExecute(NfcTag nfcTag) {
        listener.onTagDiscoveryCompleted(nfcTag, productType, error);
    }
}

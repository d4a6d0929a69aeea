/*
 * Drives the scan screens through the album path under Robolectric. A test draws a QR picture of
 * some text with ZXing, saves it as a PNG in the app's cache, and registers its bytes with the
 * shadow content resolver. It then clicks the album button and feeds the pick back as the activity
 * result. The AlbumPicture shadow makes MediaStore read that registered stream, so the screen
 * decodes real pixels. Each test checks where the decoded text leads: the add screen, the set-up
 * screen, a refusal toast, a result for the quick search, or the code handed back by the capture
 * screen.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.ApiRule.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torritro.f.ch.R;
import com.torritro.f.ch.configWifi.EsptouchConfigActivity;
import com.torritro.f.ch.main.AddDeviceActivity;
import com.torritro.f.ch.main.QuickSearchInputActivity;
import com.torritro.f.ch.waybill.QuickSearchListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import standin.ApiRule;

/** Scanning a QR picture from the album: ZXing decodes it, and the code routes to its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanJobsTest.AlbumPicture.class)
public class ScanJobsTest {

    /** Robolectric's MediaStore hands back a blank bitmap; the album's picture is read as the platform reads it. */
    @Implements(MediaStore.Images.Media.class)
    public static class AlbumPicture {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is the one picked registered for this uri. Try-with-resources closes it
            // once it is decoded, and decodeStream returns null when the bytes are not an image.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * JUnit builds a new rule for each test under the name "home". The tests read what it recorded
     * through api.last and api.server.requests().
     */
    @Rule
    public ApiRule api = new ApiRule("home");

    /** A picture of the QR code for text, as the album hands it over. */
    private static Intent picked(String text) throws Exception {
        // encode scales the code to the asked size of 240 by 240, so each matrix cell maps to one
        // bitmap pixel. True cells are painted black and the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The name comes from the text's hashCode, so two pictures of one text in a run share a
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), text.hashCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the decoder sees exactly the
            // black and white pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's provider serves the picture's bytes.
        Uri uri = Uri.fromFile(file);
        // A FileInputStream is used up by one read, so each scan needs its own call to picked.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        // The result carries only the uri as its data, as an album pick does.
        return new Intent().setData(uri);
    }

    /** Opens the album from the scan screen and hands it the picture of text. */
    private static void scanPicture(Activity scan, int albumButton, String text) throws Exception {
        // The permission is granted before the click, because the next step expects the album to
        // be started for a result right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan.findViewById(albumButton).performClick();
        // The album request the click just started. receiveResult matches this intent to find its
        // request code.
        ShadowActivity.IntentForResult album = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK, picked(text));
    }

    /**
     * The intent carries the extras from and fromHome. setup() runs create, start and resume, so
     * the views exist for the click.
     */
    private static ScanQRActivity fromHome() {
        // As the home page's add button opens it.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), ScanQRActivity.class)
                .putExtra("from", "new").putExtra("fromHome", true);
        return Robolectric.buildActivity(ScanQRActivity.class, add).setup().get();
    }

    /**
     * The eight-character text is passed on whole as the guid extra, and the scan screen finishes
     * after starting the add screen.
     */
    @Test
    public void aDeviceGuidOpensTheAddScreen() throws Exception {
        ScanQRActivity scan = fromHome();
        scanPicture(scan, R.id.tv_photo, "G0000031");
        // The decode does not finish within the click, so the test waits until the screen is
        // finishing before it reads the intent it started.
        waitFor("the add screen opened", scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G0000031", next.getStringExtra("guid"));
    }

    /**
     * The CFG@ text opens the set-up screen with its last four characters, 0007, as machineCode.
     * The getDeviceNetInfo request carries deviceTypeCode 12289.
     */
    @Test
    public void aNetworkConfigurationCodeOpensItsSetUpScreen() throws Exception {
        ScanQRActivity scan = fromHome();
        scanPicture(scan, R.id.tv_photo, "CFG@30010007");
        waitFor("the set-up screen opened", scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(EsptouchConfigActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0007", next.getStringExtra("machineCode"));
        assertEquals("12289", api.last("/api/device/DeviceApp/app/getDeviceNetInfo").params.get("deviceTypeCode"));
    }

    /**
     * A 21-character text, against the 8 of a guid that is accepted, is refused locally. The error
     * toast shows, the screen finishes, and the server gets no request at all.
     */
    @Test
    public void aCodeTooLongForAGuidIsRefusedWithoutAsking() throws Exception {
        ScanQRActivity scan = fromHome();
        scanPicture(scan, R.id.tv_photo, "G00000310000000000001");
        assertEquals(scan.getString(R.string.toast_qr_code_error), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        assertTrue(api.server.requests().isEmpty());
    }

    /**
     * Opened by the quick search for a result, the scan screen sets RESULT_OK instead of routing.
     * Robolectric does not pass results between separately built activities, so the test carries
     * the result intent back by hand.
     */
    @Test
    public void aWaybillNumberGoesBackToTheQuickSearch() throws Exception {
        QuickSearchInputActivity input = Robolectric.buildActivity(QuickSearchInputActivity.class).setup().get();
        input.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(input).getNextStartedActivityForResult();
        // Built from the very intent the quick search started, so the scan screen sees whatever
        // extras the quick search put on it.
        ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class, toScan.intent).setup().get();
        scanPicture(scan, R.id.tv_photo, "YD20261218001");
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // toScan.intent is passed again so that receiveResult finds the request code the quick
        // search used.
        shadowOf(input).receiveResult(toScan.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Intent search = shadowOf(input).getNextStartedActivity();
        assertEquals(QuickSearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("YD20261218001", search.getStringExtra("guid_orderId"));
    }

    /**
     * Here the decoded text is handed back under the result extra rather than routed to another
     * screen.
     */
    @Test
    public void theCaptureScreenDecodesAnAlbumPictureAndHandsTheCodeBack() throws Exception {
        // The host's part: the beep's data source, for the player the screen prepares.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // As the nearby loggers page opens it, for a result.
        Intent fromNearby = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, fromNearby).setup().get();
        // On this screen the album button is tv_picture, not tv_photo.
        scanPicture(capture, R.id.tv_picture, "RC51H0012345");
        waitFor("the code handed back", capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("RC51H0012345", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}

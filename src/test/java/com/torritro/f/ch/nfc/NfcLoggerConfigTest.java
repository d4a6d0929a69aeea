/*
 * Shows a logger read over NFC reaching its configuration screen. loggerTag builds a Tag backed by
 * a proxy INfcTag whose transceive answers block reads, multi-block reads and writes from the
 * memory array, so the screen reads whatever the test puts there. The test fills the type, serial,
 * protocol and status, hands the tag to a resumed NFCActivity as a new intent, waits for the
 * serial on screen and checks the LoggerStopData in the intent that opens NFCConfigActivity.
 */
package com.torritro.f.ch.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.nfc.activity.NFCConfigActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

import standin.ApiRule;
import standin.NfcHost;

/** An NFC logger read from its tag opens its configuration with the stop data read. */
@RunWith(RobolectricTestRunner.class)
public class NfcLoggerConfigTest {

    /**
     * Serves the "loggers" data to any request the screens make.
     */
    @Rule
    public ApiRule api = new ApiRule("loggers");

    /** The tag's user memory, 4-byte blocks. */
    private final byte[] memory = new byte[1024];

    /** An ST25DV04K in the field that answers block reads and writes from memory. */
    private Tag loggerTag() {
        // Every INfcTag call other than transceive returns true, 0 or null by return type, enough
        // for the connection checks to pass.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("transceive")) {
                        return method.getReturnType() == boolean.class ? (Object) true : method.getReturnType() == int.class ? (Object) 0 : null;
                    }
                    // The command's second byte is the command code and its third a block number,
                    // so block 9 reads from memory byte 36.
                    byte[] command = (byte[]) args[1];
                    // By default the answer is one zero byte; reads put their data after that
                    // leading byte.
                    byte[] answer = {0};
                    int block = command.length > 2 ? command[2] & 0xFF : 0;
                    switch (command[1]) {
                        case 0x20:
                            // A single block read returns five bytes: the leading byte and the
                            // block's four.
                            answer = new byte[5];
                            System.arraycopy(memory, 4 * block, answer, 1, 4);
                            break;
                        case 0x23:
                            // The fourth byte counts blocks less one: a value of 7 returns 8
                            // blocks, 33 bytes in all.
                            answer = new byte[1 + 4 * ((command[3] & 0xFF) + 1)];
                            System.arraycopy(memory, 4 * block, answer, 1, answer.length - 1);
                            break;
                        case 0x21:
                            // A single block write stores the four data bytes that follow the
                            // block number.
                            System.arraycopy(command, 3, memory, 4 * block, 4);
                            break;
                        case (byte) 0xA0:
                        case (byte) 0xAD:
                            // Area 1 ends at the last block; nothing is protected, the mailbox is off.
                            answer = new byte[]{0, (byte) ((command[3] & 0xFF) == 0x05 ? 0x0F : 0)};
                            break;
                        default:
                            break;
                    }
                    return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer);
                });
        // The tag reports NFC-V alone, which the screen's reader is expected to use, and is bound
        // to the proxy service.
        Tag tag = new Tag(new byte[]{1, 2, 3, 4, 5, 0x24, 2, (byte) 0xE0}, new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 1, 0L, service);
        // Marked as already connected to NFC-V, so its transceive calls reach the proxy.
        tag.setConnectedTechnology(TagTechnology.NFC_V);
        return tag;
    }

    @Test
    public void aLoggerReadFromItsTagOpensItsConfigurationWithTheStopDataRead() {
        // NFC has to be reported as on before the screen is set up.
        NfcHost.turnOn();
        // Type 0x1001, its serial, protocol 0x20 (configurable), waiting to start (status 3).
        memory[0] = 0x10;
        memory[1] = 0x01;
        byte[] serial = "NL2612345678".getBytes();
        // The serial's bytes sit right after the two type bytes.
        System.arraycopy(serial, 0, memory, 2, serial.length);
        // Byte 32 is the start of block 8 and byte 36 the start of block 9.
        memory[32] = 0x20;
        memory[36] = 3;

        ActivityController<NFCActivity> screen = Robolectric.buildActivity(NFCActivity.class).setup();
        NFCActivity reader = screen.get();
        // As the system delivers a tag: the screen pauses, gets the intent and resumes.
        screen.pause().newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, loggerTag())).resume();
        ApiRule.waitFor("the logger's serial shown", () -> "NL2612345678".equals(
                ((TextView) reader.findViewById(R.id.tv_device_name)).getText().toString()));
        // The forward button opens the configuration for the logger just read.
        reader.findViewById(R.id.nav_imgBtn_to).performClick();
        Intent config = shadowOf(reader).getNextStartedActivity();
        assertEquals(NFCConfigActivity.class.getName(), config.getComponent().getClassName());
        LoggerStopData stopData = (LoggerStopData) config.getSerializableExtra("loggerStopData");
        assertEquals("NL2612345678", stopData.getLoggerSerial());
        // The type's two bytes come back as one hex value, 0x10 then 0x01 giving 0x1001.
        assertEquals("0x1001", stopData.getLoggerType());
    }
}

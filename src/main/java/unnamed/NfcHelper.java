package unnamed;

import android.nfc.Tag;
import android.os.Bundle;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a controller's command frame through the NFC tag's mailbox and reports each step on the
 * event bus as a ReceivedData of type "send". Runs on the caller's thread, which must not be the
 * main one. The answer comes as "接收==>" and the hex of the tag's reply (its flag byte "00",
 * then the frame); failures as texts with "失败" or "重试".
 */
public class NfcHelper {

    /** Bundle "types" of a command whose answer the host puts back in the mailbox. */
    public static final int TYPE_READ_FIFO = 6;
    public static final int TYPE_READ_INFO = 7;
    private static final int POLLS = 20;
    private static final long POLL_MS = 100;

    public static void sendCommand(Tag tag, Bundle bundle) {
        int type = bundle.getInt("type");
        if (tag == null || (type != TYPE_READ_FIFO && type != TYPE_READ_INFO)) {
            post("命令错误，请重试");
            return;
        }
        byte[] frame = ByteUtils.hexToBytes(bundle.getString("sendData"));
        try {
            ExtendedTag mailbox = new ExtendedTag(tag, "mailbox");
            mailbox.writeMessage(frame);
            post("发送==" + ByteUtils.bytesToHex(frame));
            for (int i = 0; i < POLLS; i++) {
                int length = mailbox.readMessageLength();
                if (length > 0) {
                    post("接收==>" + ByteUtils.bytesToHex(mailbox.readMessage(length)).toUpperCase());
                    return;
                }
                post("等待回复 " + (i + 1));
                Thread.sleep(POLL_MS);
            }
            post("等待超时，请重试");
        } catch (NfcException e) {
            post("读取失败，请重试");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            post("读取失败，请重试");
        }
    }

    private static void post(String text) {
        EventBus.getDefault().post(new MessageEvent(new Gson().toJson(new ReceivedData("send", text))));
    }
}

/*
 * Checks ContainsEmojiEditText's static containsEmoji on a surrogate-pair emoji, a single-char
 * symbol and plain text with a degree sign. It also checks that the widget drops an emoji appended
 * to its text and shows a toast, while plain text appended afterwards is kept.
 */
package com.torritro.f.ch.unit.device.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContainsEmojiEditTextTest {

    @Test
    public void tellsEmojiFromOtherText() {
        // A surrogate pair in the middle of ordinary text counts as emoji.
        assertTrue(ContainsEmojiEditText.containsEmoji("cold \uD83D\uDE00 store"));
        // U+2600 is a single char with no surrogate pair, and it still counts.
        assertTrue(ContainsEmojiEditText.containsEmoji("\u2600"));
        // CJK characters, Latin letters, punctuation and the degree sign do not count.
        assertFalse(ContainsEmojiEditText.containsEmoji("冷库 A-1 (2°C)"));
    }

    @Test
    public void refusesTypedEmojiAndKeepsTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContainsEmojiEditText box = new ContainsEmojiEditText(activity);
        box.setText("Truck 7");
        // Appending to the Editable, not calling setText, is enough for the emoji to be removed.
        box.getText().append("\uD83D\uDE9A");
        assertEquals("Truck 7", box.getText().toString());
        assertEquals(activity.getString(com.torritro.f.ch.R.string.toast_no_support_emoji), ShadowToast.getTextOfLatestToast());
        box.getText().append(" 冷");
        // Text appended after the refusal is still taken, so the widget keeps working.
        assertEquals("Truck 7 冷", box.getText().toString());
    }
}

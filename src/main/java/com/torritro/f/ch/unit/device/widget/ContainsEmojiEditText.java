package com.torritro.f.ch.unit.device.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.torritro.f.ch.R;

import java.util.Arrays;

/**
 * A text box that refuses emoji: typed or pasted text holding one is dropped, with a toast.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        InputFilter[] filters = getFilters();
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (containsEmoji(source.subSequence(start, end).toString())) {
                    Toast.makeText(getContext(), R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    return "";
                }
                return null;
            }
        };
        setFilters(all);
    }

    /** True when text holds an emoji or a pictograph: the symbol and emoji blocks, joiners and variation selectors. */
    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp >= 0x1F000 && cp <= 0x1FAFF || cp >= 0x2600 && cp <= 0x27BF
                    || cp >= 0x2B00 && cp <= 0x2BFF || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}

/*
 * A Builder holds one pending piece of text and its style flags; append and create each flush that
 * piece into the SpannableStringBuilder with spans over its own range and then reset the flags, so
 * a style never carries over to the next piece.
 */
package com.torritro.f.ch.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each setter styles the piece appended last (the one given
 * to getBuilder first), and into puts the whole text into a TextView.
 */
public class RxTextToolUtil {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        private boolean bold;
        private Layout.Alignment align;
        /**
         * -1 marks that no size was set, so setting the proportion to -1 itself is ignored.
         */
        private float proportion = -1;
        private Integer foregroundColor;

        private Builder(CharSequence text) {
            this.text = text;
        }

        public Builder setBold() {
            bold = true;
            return this;
        }

        public Builder setAlign(Layout.Alignment align) {
            this.align = align;
            return this;
        }

        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            return this;
        }

        /**
         * Flushes the current piece with the styles set so far before taking the new one; a style
         * call after append styles the new text.
         */
        public Builder append(CharSequence text) {
            applyLast();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return builder;
        }

        public void into(TextView textView) {
            textView.setText(create());
        }

        private void applyLast() {
            // text is null after a flush, so a second create or into adds nothing more and returns
            // the same builder.
            if (text == null) {
                return;
            }
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            // EXCLUSIVE_EXCLUSIVE keeps a span from growing onto text appended at its end; e.g.
            // bold "ab" at 0..2 stays 0..2 when "cd" follows at 2..4.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
            }
            if (align != null) {
                builder.setSpan(new AlignmentSpan.Standard(align), start, end, flag);
            }
            if (proportion != -1) {
                builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
            }
            if (foregroundColor != null) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            text = null;
            bold = false;
            align = null;
            proportion = -1;
            foregroundColor = null;
        }
    }
}

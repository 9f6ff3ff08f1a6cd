package com.draralor.vitaphone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draralor.vitah1.R;

/**
 * a text view that can have letter spacing applied to it
 *
 */
public class SpacedTextView extends TextView {
    private float letterSpacing = SpacingDefaults.DEFAULT_SPACING;
    private CharSequence text;
    private String prefix = "　　";
    private String spacer = "  ";

    public SpacedTextView(final Context context) {
        super(context);

        // The text field has no initializer, so the raw text that the super constructor passed
        // through setText is kept, and getText() here returns it.
        text = getText();
        applyAttributes(null);
    }

    public SpacedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        text = getText();
        applyAttributes(attrs);
    }

    public SpacedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        text = getText();
        applyAttributes(attrs);
    }

    public class SpacingDefaults {
        public final static float DEFAULT_SPACING = 0.0f;
    }

    /**
     * read out the custom XML attributes
     */
    private void applyAttributes(final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedValues = getContext().obtainStyledAttributes(attrs, R.styleable.SpacingTextView);
            letterSpacing = typedValues.getFloat(R.styleable.SpacingTextView_spacingTextView_letterSpacing, SpacingDefaults.DEFAULT_SPACING);
            typedValues.recycle();
        }

        /* apply the spacing */
        applySpacing();
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public void setLetterSpacing(final float letterSpacing) {
        this.letterSpacing = letterSpacing;

        /* apply the updated spacing */
        applySpacing();
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        this.text = text == null ? "" : text;

        /* apply the spacing */
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        // The raw text is kept in its own field; the base view only holds the spaced form.
        if (text == null) {
            return "";
        }

        return text;
    }

    /**
     * Puts the prefix before the text, then adds a non-breaking space between every pair of
     * characters, but not after the last one.
     */
    private void applySpacing() {
        StringBuilder builder = new StringBuilder();
        CharSequence fullText = prefix + text;
        int i = 0;
        while (i < fullText.length()) {
            builder.append(fullText.charAt(i));
            i++;
            if (i < fullText.length()) {
                builder.append((char) 160);
            }
        }

        final SpannableString finalText = new SpannableString(builder.toString());
        int length = builder.toString().length();
        if (length > 1) {
            // The separators sit at every odd index. With letterSpacing 0 each one is scaled to
            // 0.1 of its width, and with 1 to 0.2. For example, the prefix plus "ab" is four
            // characters, which gives seven in total, with spacers at 1, 3 and 5.
            for (int m = 1; m < builder.toString().length(); m += 2) {
                finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), m, m + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The parent's setText is called directly because the overridden setText would store the
        // spaced string as the raw text and apply spacing again.
        super.setText(finalText, BufferType.SPANNABLE);

    }
}

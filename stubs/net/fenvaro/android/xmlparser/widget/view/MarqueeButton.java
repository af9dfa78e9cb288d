package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** Stand-in for the promotion SDK's install button: a plain button. */
public class MarqueeButton extends AppCompatButton {
    public MarqueeButton(Context context) {
        super(context);
    }

    public MarqueeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

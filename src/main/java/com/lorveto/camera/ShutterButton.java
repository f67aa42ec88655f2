package com.lorveto.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The record button of the capture screens. A click is reported to the OnShutterButtonListener
 * only while the button is enabled.
 */
public class ShutterButton extends AppCompatImageView {

    public interface OnShutterButtonListener {
        void onShutterButtonClick(ShutterButton button);
    }

    private OnShutterButtonListener listener;

    public ShutterButton(Context context) {
        this(context, null);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setOnClickListener(v -> {
            if (listener != null && isEnabled()) {
                listener.onShutterButtonClick(this);
            }
        });
    }

    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        this.listener = listener;
    }
}

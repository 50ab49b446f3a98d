/*
 * Declares only the two-argument constructor that layout inflation calls; otherwise it behaves
 * exactly like ProgressBar.
 */
package com.syvono.metro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download's bar in dialog_notification; setProgress(int) takes the percentage
 */
public class CustomProgress extends ProgressBar {

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

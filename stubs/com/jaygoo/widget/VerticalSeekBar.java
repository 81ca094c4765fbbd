/*
 * Stand-in for com.jaygoo.widget (RangeSeekBar), which no package registry serves.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar extends RangeSeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

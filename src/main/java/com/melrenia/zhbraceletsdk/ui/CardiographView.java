package com.melrenia.zhbraceletsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background view of an ECG chart. The plugin only holds a field of it.
 */
public class CardiographView extends View {

    public CardiographView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

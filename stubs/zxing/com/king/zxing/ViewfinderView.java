// Stand-in for zxing-lite 1.x com.king.zxing.ViewfinderView: the scan frame drawn over the camera preview.
// There is no camera here, so it is a plain view that holds its place in the layout.
package com.king.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

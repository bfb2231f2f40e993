// Stand-in for zxing-lite 1.x com.king.zxing.OnCaptureCallback (the camera scanner's result callback).
package com.king.zxing;

public interface OnCaptureCallback {

    /**
     * @param result the decoded text
     * @return true when the caller has handled the result
     */
    boolean onResultCallback(String result);
}

/* Stand-in for the YSDK public API type com.tencent.ysdk.module.share.impl.IScreenImageCapturer (the SDK's own class is not available here). */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** A game's own screenshot, used for "capture and share" instead of drawing the Activity. */
public interface IScreenImageCapturer {
    Bitmap caputureImage();
}

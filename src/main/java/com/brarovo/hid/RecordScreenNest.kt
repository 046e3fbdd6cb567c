/*
 * Holds the pieces of a screen capture as mutable nullable fields, all unset until assigned:
 * projection manager, projection, virtual display, image reader and a bitmap.
 */
package com.brarovo.hid

import android.graphics.Bitmap
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager

data class RecordScreenNest(
    var mediaProjectionManager: MediaProjectionManager? = null,
    var mediaProjection: MediaProjection? = null,
    var virtualDisplay: VirtualDisplay? = null,
    var imageReader: ImageReader? = null,
    var bitmap : Bitmap? = null
)

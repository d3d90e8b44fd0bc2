/*
 * Turns Android resources and image URIs into UI values: formatted strings, cost labels, JPEG
 * files in app storage and square bitmaps cropped from a decoded image. Every method works through
 * appContext. screenWidth is the only mutable state, and photoUriToCroppedBitmap returns null
 * until it is set. Both croppers decode through uriToBitmap and then cut a centered square with
 * Bitmap.createBitmap.
 */
package com.velmevik.stonestwo.data.local

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.unit.Dp
import com.velmevik.stonestwo.utils.provideAttachmentOutputFile
import com.velmevik.stonestwo.utils.uriToBitmap
import com.stonecheck.R
import timber.log.Timber

class UiDataRepository(val appContext: Context) {

    /**
     * Screen width in dp; stays null until assigned, and photo cropping yields null until then.
     */
    var screenWidth: Dp? = null

    fun getString(resourceId: Int, vararg formatArgs: Any): String = appContext.getString(
        resourceId, *formatArgs
    )

    /**
     * Writes the bitmap as a JPEG at quality 100 into the file from provideAttachmentOutputFile
     * and returns its file URI; any exception is logged and gives null.
     */
    fun cacheBitmapToUri(imageBitmap: Bitmap): Uri? = try {
        val file = provideAttachmentOutputFile(appContext)
        file.outputStream().use { imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // After a successful write the bitmap is recycled, so callers must not draw or reuse it
        // afterwards.
        imageBitmap.recycle()
        Uri.fromFile(file)
    } catch (e: Exception) {
        Timber.e("AttachmentHelper-TAG, cacheBitmapToUri() Exception: $e")
        null
    }

    suspend fun photoUriToCroppedBitmap(uriString: String): Bitmap? = uriToBitmap(
        appContext, uriString
    )?.let { bitmap ->
        screenWidth?.let { screenWidth ->
            val displayMetrics = appContext.resources.displayMetrics
            val scale = displayMetrics.density
            val newWidthInPixels = 236f * scale
            // Density cancels out, so this equals 23600 / screenWidth; a 360dp screen gives about
            // 65.56 and so a percent of about 45.56.
            val multiplier = (newWidthInPixels / (screenWidth.value * scale)) * 100f
            val percent = multiplier - 20
            Timber.d(
                "UiDataRepository-TAG, uriToCroppedBitmap()" +
                        "\nscreenWidth: $screenWidth" +
                        "\nnewWidthInPixels: $newWidthInPixels" +
                        "\nbitmap.width: ${bitmap.width}" +
                        "\npercent: $percent"
            )
            // Centered square whose side is the given percentage of the bitmap width
            val width = bitmap.width
            val height = bitmap.height
            // Clamped to 0..100; at 45.56% a 1000px wide bitmap gives newSize 455 and left (1000 -
            // 455) / 2 = 272.
            val validPercentage = maxOf(0f, minOf(100f, percent))
            val newSize = (validPercentage / 100f * width).toInt()
            val left = (width - newSize) / 2
            val top = (height - newSize) / 2
            val croppedBitmap = Bitmap.createBitmap(
                bitmap, if (left < 0) 0 else left, if (top < 0) 0 else top, newSize, newSize
            )
            Timber.d(
                "AttachmentHelper-TAG, cropBitmap()" +
                        "\nwidth: $width" +
                        "\nheight: $height" +
                        "\nvalidPercentage: $validPercentage" +
                        "\nnewWidth: $newSize" +
                        "\nnewHeight: $newSize" +
                        "\ncroppedBitmap.width: ${croppedBitmap.width}" +
                        "\ncroppedBitmap.height: ${croppedBitmap.height}"
            )
            croppedBitmap
        }
    }

    /**
     * Crops the decoded image to the largest centered square: a 4000x3000 image gives size 3000,
     * left 500 and top 0.
     */
    suspend fun galleryUriToCroppedBitmap(uriString: String): Bitmap? = uriToBitmap(
        appContext, uriString
    )?.let { bitmap ->
        // Square bitmap
        val size = minOf(bitmap.width, bitmap.height)
        val width = bitmap.width
        val height = bitmap.height
        // Check crop value limits
        val left = (width - size) / 2
        val top = (height - size) / 2
        val newLeft = if (left < 0) 0 else left
        val newTop = if (top < 0) 0 else top
        val newWidth = minOf(size, width)
        val newHeight = minOf(size, height)
        Timber.d(
            "AttachmentHelper-TAG, cropBitmap()" + "\nwidth: $width" + "\nheight: $height" + "\nvalidNewWidth: $newWidth" + "\nvalidNewHeight: $newHeight" + "\nleft: $newLeft" + "\ntop: $newTop"
        )
        Bitmap.createBitmap(bitmap, newLeft, newTop, newWidth, newHeight)
    }

    /**
     * Joins up_to_s, the number and _crt; a null point gives an empty string.
     */
    fun getUpToCostString(point: Int?) = point?.let {
        buildString { append(appContext.getString(R.string.up_to_s)).append(it).append(appContext.getString(R.string._crt)) }
    } ?: ""

    fun getCostString(
        pointFrom: String? = null,
        pointTo: String? = null,
        sqFrom: String? = null,
        sqTo: String? = null
    ): String {
        // pointTo takes precedence: when it is non-null the point range is formatted with s_ct and
        // the sq values are ignored; otherwise a non-null sqTo uses s_lb, and with neither the
        // result is empty.
        pointTo?.let {
            return getString(R.string.s_ct, "$pointFrom - $pointTo")
        } ?: sqTo?.let {
            return getString(R.string.s_lb, "$sqFrom - $sqTo")
        } ?: return ""
    }
}

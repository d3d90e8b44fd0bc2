/*
 * Turns image content URIs into bitmaps or app-private JPEG files, running Glide's blocking
 * submit().get() on Dispatchers.IO. retrieveLocalFile decodes and writes to a file from
 * provideAttachmentOutputFile, letting load errors propagate; uriToBitmap only decodes, logging
 * any exception and returning null.
 */
package com.velmevik.stonestwo.utils

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide

import java.io.File
import java.io.FileOutputStream
import java.time.OffsetDateTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

fun provideAttachmentOutputFile(context: Context): File {
    // The name is the local date-time without offset, so two calls within the clock's precision
    // get the same path and the later write replaces the earlier file.
    val now = OffsetDateTime.now()
    val dateTime = "${now.toLocalDateTime()}"
    val fileName = "$dateTime.jpg"
    return File(context.filesDir, fileName)
}

suspend fun retrieveLocalFile(context: Context, imageContentUri: String): File? =
    withContext(Dispatchers.IO) {
        var outputFile: File? = null
        val bitmap: Bitmap? = Glide.with(context)
            .asBitmap()
            .load(imageContentUri)
            .submit()
            .get()

        if (bitmap != null) {
            outputFile = provideAttachmentOutputFile(context)
            // Quality 100 is maximum JPEG quality, and use closes the stream even if compress
            // throws.
            FileOutputStream(outputFile).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            }
            Timber.d("AttachmentHelper-TAG, retrieveLocalFile(imageContentUri: $imageContentUri)\noutputFile: ${outputFile.absolutePath}")
        }

        return@withContext outputFile
    }

suspend fun uriToBitmap(
    appContext: Context,
    imageContentUri: String
): Bitmap? {
    var bitmap: Bitmap? = null

    return withContext(Dispatchers.IO) {
        try {
            bitmap = Glide.with(appContext)
                .asBitmap()
                .load(imageContentUri)
                .submit()
                .get()
        } catch (e: Exception) {
            Timber.d("AttachmentHelper-TAG, uriToBitmap(imageContentUri: $imageContentUri)\nException: $e")
        }

        return@withContext bitmap
    }
}

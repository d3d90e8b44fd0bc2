package com.velmevik.stonestwo.utils

import java.io.File
import java.io.FileFilter
import java.util.Locale

// Accepts files whose extension is JPG, JPEG or PNG, ignoring case.
class AttachmentFileFilter : FileFilter {
    /**
     * Only the name is checked; a name with no dot is rejected.
     */
    override fun accept(file: File): Boolean =
        file.extension.uppercase(Locale.ROOT) in arrayOf("JPG", "JPEG", "PNG")
}

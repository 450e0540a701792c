/*
 * Forwards to ImageUtil.convertFileToByte, so its size limits and error handling apply here.
 */
package com.ixdaza.smartvillage.util

import java.io.File

object FileReaderUtils {
    /** The whole file's bytes (null for a file without a path). */
    fun getFileBytes(file: File?): ByteArray? = ImageUtil.convertFileToByte(file)
}

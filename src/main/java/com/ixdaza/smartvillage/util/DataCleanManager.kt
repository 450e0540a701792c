/*
 * Walks both cache folders recursively, summing file lengths or deleting their contents; an absent
 * external cache is skipped.
 */
package com.ixdaza.smartvillage.util

import android.content.Context
import java.io.File

/**
 * Size and clearing of the app's internal and external cache folders.
 */
object DataCleanManager {
    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /**
     * A folder that cannot be listed counts as 0 bytes.
     */
    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()

    /** Total cache size as text, e.g. "0K", "512.00KB", "1.25MB". */
    fun getTotalCacheSize(context: Context): String {
        val size = cacheDirs(context).sumOf { sizeOf(it) }.toDouble()
        // Under 1 KB shows as 0K; e.g. 1,572,864 bytes is 1536 KB, which falls in the MB branch as
        // 1.50MB.
        val kb = size / 1024
        return when {
            kb < 1 -> "0K"
            kb < 1024 -> String.format("%.2fKB", kb)
            kb < 1024 * 1024 -> String.format("%.2fMB", kb / 1024)
            else -> String.format("%.2fGB", kb / 1024 / 1024)
        }
    }

    /** Deletes everything inside the cache folders, keeping the folders. */
    fun clearCache(context: Context) {
        // deleteRecursively may leave behind files it cannot delete, and failures are not
        // reported.
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
}

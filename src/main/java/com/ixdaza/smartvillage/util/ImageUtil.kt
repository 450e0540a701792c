/*
 * Reads files fully into byte arrays, and can gzip those bytes and encode the result as Base64
 * text; convertFileToBase64 chains the read, compress and encode steps in that order.
 */
package com.ixdaza.smartvillage.util

import android.text.TextUtils
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.zip.GZIPOutputStream

object ImageUtil {
    /**
     * 批量将文件转换为字节,若当前集合中没有文件或或转换后的集合中不存在字节,将返回null
     */
    fun convertFileListToByteList(files: List<File>?): List<ByteArray>? {
        // A null or empty list returns null before any file is read.
        if (files == null || files.size == 0) {
            return null
        }
        val bytes = ArrayList<ByteArray>(files.size)
        for (i in files) {
            bytes.add(convertFileToByte(i)!!)
        }
        return if (bytes.size > 0) {
            bytes
        } else {
            null
        }
    }

    fun convertFileToByte(file: File?): ByteArray? {
        if (null == file || TextUtils.isEmpty(file.path)) {
            return null
        }

        val fileInputStream = FileInputStream(file.path)
        val out = ByteArrayOutputStream()
        var byte = ByteArray(1024)

        var len: Int
        // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
        while ((fileInputStream.read(byte).apply { len = this }) > 0) {
            out.write(byte, 0, len)
        }
        out.close()
        fileInputStream.close()
        return out.toByteArray()
    }

    /**
     * 将文件压缩后转换为base64编码
     */
    fun convertFileToBase64(file: File): String {
        // Base64.DEFAULT inserts line breaks into the encoded text, and the gzip step runs first,
        // so the string encodes the compressed bytes rather than the raw file.
        val base64 = Base64.encodeToString(compress(convertFileToByte(file)!!), Base64.DEFAULT)
        println("data length:${base64.length}")
        return base64
    }

    fun compress(data: ByteArray): ByteArray {
        println("before:${data.size}")
        val byteArrayOutputStream = ByteArrayOutputStream()
        val gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
        gzipOutputStream.write(data)
        // finish writes the gzip trailer into the buffer, so the bytes copied below form a
        // complete stream; copying them before finish would leave it cut short.
        gzipOutputStream.finish()
        gzipOutputStream.flush()
        val toByteArray = byteArrayOutputStream.toByteArray()
        gzipOutputStream.close()
        byteArrayOutputStream.close()
        println("after:${toByteArray.size}")
        return toByteArray
    }
}

/*
 * Wraps bytes and a file name for upload; format becomes the part's media type, and both setters
 * set image/png.
 */
package com.ixdaza.smartvillage.network

class HaFileUploadObject constructor(var fileBytes: ByteArray? = null,var fileName: String? = null){

    var format: String = "image/png"
        private set

    fun pngFile(): HaFileUploadObject {
        format = "image/png"
        return this
    }

    fun dataFile(): HaFileUploadObject {
        format = "image/png"
        return this
    }
}

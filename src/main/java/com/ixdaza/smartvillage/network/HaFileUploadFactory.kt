/*
 * Uploads files as one multipart form POST and hands the server's access URLs to the caller.
 * asyncRequestJSON tags each request with its callback and enqueues it on one shared OkHttp
 * client; the single sendCaptureCallback reads the tag back to route the result, so concurrent
 * uploads don't mix replies.
 */
package com.ixdaza.smartvillage.network

import com.ixdaza.smartvillage.MainApplication
import com.ixdaza.smartvillage.sunhttp.MyUrlUtil
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

object HaFileUploadFactory {

    private val okHttpClient = OkHttpClient()
    private val fixedUploadUrl = HttpUrl.parse("https://upload.example/ownerapp/ownerApi/uploadImg.do")!!

    /** A server host set in the developer setting takes the upload host's place; the path stays. */
    private fun uploadUrl(): HttpUrl {
        // Null when there is no app context or no server path, which selects the fixed URL.
        val server = MainApplication.getAppContext()?.serverFullPath
        if (server == null || server == MyUrlUtil.BASE_URL) return fixedUploadUrl
        // Resolving the absolute path keeps the server's scheme and host but replaces its path; an
        // unparsable server also falls back to the fixed URL.
        return HttpUrl.parse(server)?.resolve(fixedUploadUrl.encodedPath()) ?: fixedUploadUrl
    }

    fun asyncRequestJSON(uploadFiles: List<HaFileUploadObject>, cb: INetworkCallback<String>){
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (file in uploadFiles){
            if (file.fileBytes != null){
                // Objects with null bytes add no part.
                builder.addFormDataPart("files", file.fileName, RequestBody.create(MediaType.parse(file.format), file.fileBytes!!)).build()
            }
        }
        // Each reply goes to the callback tagged on its own request.
        val request = Request.Builder().url(uploadUrl()).post(builder.build()).tag(cb).build()
        okHttpClient.newCall(request).enqueue(sendCaptureCallback)
    }

    private val sendCaptureCallback = object : Callback{
        override fun onFailure(call: Call, e: IOException) {
            @Suppress("UNCHECKED_CAST")
            val callback = call.request().tag() as? INetworkCallback<String>
            e.printStackTrace()

            if (callback != null)  {
                // A network failure reports code -12.
                callback!!.error(-12,"上传错误")
            }
        }

        override fun onResponse(call: Call, response: Response) {
            @Suppress("UNCHECKED_CAST")
            val callback = call.request().tag() as? INetworkCallback<String>
            // Any HTTP status reaches the parse; a reply that is not JSON or lacks body.accessUrls
            // ends in error -11.
            val resultStr = response.body()!!.string()

            try {
                val resultObj = JSONObject(resultStr)

                val accessUrls = resultObj.getJSONObject("body").getString("accessUrls")

                if (callback != null)  {
                    callback!!.success(accessUrls)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                if (callback != null)  {
                    callback!!.error( -11, "解析错误")
                }
            }

        }
    }
}

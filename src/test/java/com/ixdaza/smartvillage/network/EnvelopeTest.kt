/*
 * Checks the request envelope that ApiResultBase64Util builds and the signature check it applies
 * to replies. It posts to a VillageServer bound to a free port for each test. post formats the
 * option with the same key the test uses and returns the raw reply body.
 */
package com.ixdaza.smartvillage.network

import com.google.gson.JsonParser
import com.ixdaza.smartvillage.user.VerifyPhoneOption
import com.ixdaza.smartvillage.util.ApiResultBase64Util
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.VillageServer

@RunWith(RobolectricTestRunner::class)
class EnvelopeTest {
    private val server = VillageServer()
    /**
     * start(0) asks for any free port; the port actually bound is kept here for the request URLs.
     */
    private var port = 0

    @Before
    fun start() {
        port = server.start(0)
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun post(path: String, option: BasicNetworkRequestOption): String {
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                ApiResultBase64Util.formatResult(option, "YOUR_API_KEY"))
        val request = Request.Builder().url("http://127.0.0.1:$port/ownerapp/$path").post(body).build()
        return OkHttpClient().newCall(request).execute().body()!!.string()
    }

    @Test
    fun requestEnvelopeCarriesHeadAndBodyAndTheSignedReplyChecks() {
        // updateRequstTime returns the header itself, so it can be assigned in one line.
        // mobileModel is filled in without being set, as the android assertion below shows.
        val head = BasicNetworkRequestHeader().updateRequstTime()
        head.phone = "13800000001"
        val option = BasicNetworkRequestOption()
        option.head = head
        option.body = VerifyPhoneOption().apply { phone = "13800000001" }
        val wire = JsonParser.parseString(ApiResultBase64Util.formatResult(option, "YOUR_API_KEY")).asJsonObject
        assertEquals("13800000001", wire.getAsJsonObject("head").get("phone").asString)
        assertEquals("android", wire.getAsJsonObject("head").get("mobileModel").asString)
        assertEquals("13800000001", wire.getAsJsonObject("body").get("phone").asString)

        val reply = post("ownerApi/getVerifyCodeUrl.do", option)
        val sign = JsonParser.parseString(reply).asJsonObject.get("sign").asString
        // The sign is checked against the trimmed reply. A different key and a reply with one "0"
        // changed to "1" must both fail, so the sign depends on both the key and the content.
        assertTrue(ApiResultBase64Util.validateSign(reply.trim(), sign, "YOUR_API_KEY"))
        assertFalse(ApiResultBase64Util.validateSign(reply.trim(), sign, "another key"))
        assertFalse(ApiResultBase64Util.validateSign(reply.trim().replace("\"0\"", "\"1\""), sign, "YOUR_API_KEY"))
    }
}

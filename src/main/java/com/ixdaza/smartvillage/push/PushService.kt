package com.ixdaza.smartvillage.push

/**
 * The push SDK's service, run in the app's process; messages reach PushReceiverService.
 */
class PushService : com.igexin.sdk.PushService()

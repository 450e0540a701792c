package com.ixdaza.smartvillage.yzx.activity

/** Video call: the same callees and connection rule as the voice call. */
class VideoConverseActivity : AudioConverseActivity()

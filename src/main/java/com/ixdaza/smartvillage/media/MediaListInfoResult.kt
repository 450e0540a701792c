/*
 * Groups banner entries by page section, with optional company info. Every field starts as null,
 * so each must be checked before use.
 */
package com.ixdaza.smartvillage.media

class MediaListInfoResult {

    var mainMoudle: ArrayList<MediaBannerInfoResult>? = null
    var mainPage: ArrayList<MediaBannerInfoResult>? = null
    var firstPage: ArrayList<MediaBannerInfoResult>? = null
    var helpPage: ArrayList<MediaBannerInfoResult>? = null
    var companyInfo: CompanyInfo? = null
}

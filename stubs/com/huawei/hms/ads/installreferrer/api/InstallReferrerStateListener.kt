// Stand-in for the Huawei AppGallery install-referrer SDK (not served by Maven Central). Branch's Huawei referrer
// class implements this listener; the SDK's client is absent, so Branch never asks AppGallery and nothing calls it.
package com.huawei.hms.ads.installreferrer.api

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)

    fun onInstallReferrerServiceDisconnected()
}

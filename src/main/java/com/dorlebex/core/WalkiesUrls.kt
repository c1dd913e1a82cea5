/*
 * Holds the privacy policy and terms page addresses as compile-time string constants.
 */
package com.dorlebex.core

class WalkiesUrls {

    companion object {
        const val PRIVACY_POLICY = "https://www.iubenda.com/privacy-policy/00000000"
        const val TERMS_CONDITION = "https://app.example/terms-and-conditions"
    }
}

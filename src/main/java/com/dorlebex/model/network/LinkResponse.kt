package com.dorlebex.model.network

/**
 * Reply of the link service's v1/url call.
 */
data class LinkResponse(
    val url: String? = null,
)

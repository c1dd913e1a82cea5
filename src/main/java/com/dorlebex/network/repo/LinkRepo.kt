/*
 * Creates deep links in two ways. The customer links send a request through LinkService, where the
 * link's data map is encoded to a JSON string and nested inside a flat request body. The team link
 * is built on the device with the Branch SDK and returned as a short URL. Each link gets a fresh
 * random canonical identifier.
 */
package com.dorlebex.network.repo

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dorlebex.model.network.LinkResponse
import com.dorlebex.network.service.LinkService
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import java.util.Calendar
import java.util.UUID
import retrofit2.Response

class LinkRepo(private val service: LinkService) {
    suspend fun createCustomerJoinLink(companyId: String?): Response<LinkResponse> {
        // The escaped "\$" gives keys that start with a literal dollar sign; "linkcompany" carries
        // the company ID as custom link data.
        val data = mapOf(
            "\$canonical_identifier" to UUID.randomUUID().toString(), // random unique identifier
            "\$og_title" to "Connect your Journal",
            "\$og_description" to "View all of your reports and information in one place with the Walkies Journal app",
            "\$og_image_url" to "https://app-assets.example/customerconnect.png", // image for the link preview
            "linkcompany" to companyId
        )

        // A fresh Moshi instance and map adapter are built on each call.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val mapAdapter =
            moshi.adapter<Map<String, String?>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
            )
        // The data map is serialized to a JSON string, and that string is nested as one value of
        // the body.
        val mapJson = mapAdapter.toJson(data)

        // feature and stage label the link; branch_key goes into the body with them.
        val requestBody = mapOf(
            "branch_key" to "BRANCH_KEY_PLACEHOLDER",
            "feature" to "Customer Link",
            "stage" to "Customer created and linked",
            "data" to mapJson
        )

        return service.createCustomerJoinLink(requestBody)
    }

    suspend fun createCustomerLink(customerId: String?, companyId: String?): Response<LinkResponse> {
        // Same preview fields as createCustomerJoinLink, but carries "customer" and "tocompany" in
        // place of "linkcompany".
        val data = mapOf(
            "\$canonical_identifier" to UUID.randomUUID().toString(), // random unique identifier
            "\$og_title" to "Connect your Journal",
            "\$og_description" to "View all of your reports and information in one place with the Walkies Journal app",
            "\$og_image_url" to "https://app-assets.example/customerconnect.png", // image for the link preview
            "customer" to customerId, "tocompany" to companyId
        )

        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val mapAdapter =
            moshi.adapter<Map<String, String?>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    String::class.java
                )
            )
        val mapJson = mapAdapter.toJson(data)

        // Differs from the join link only in feature, stage and the service call used.
        val requestBody = mapOf(
            "branch_key" to "BRANCH_KEY_PLACEHOLDER",
            "feature" to "Connect customer",
            "stage" to "Customer connected",
            "data" to mapJson
        )

        return service.createCustomerLink(requestBody)
    }

    fun createTeamLink(context: Context, companyId: String): String {
        val buo = BranchUniversalObject().apply {
            setCanonicalIdentifier(UUID.randomUUID().toString())
            setTitle("Join my team")
            setContentDescription("Join my team on Walkies")
            setContentImageUrl("https://www.app-assets.example/jointeam.png")
            // Both indexing modes are set to private for the team invite content.
            setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PRIVATE)
            setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PRIVATE)
            // Calendar.add with DATE 1 moves one calendar day ahead of now, so the link content
            // expires a day after creation.
            val c = Calendar.getInstance()
            c.add(Calendar.DATE, 1)
            setContentExpiration(c.time)

            //Link Data
            val contentMetadata = ContentMetadata()
            // The inviter's Auth uid and the target company travel as custom metadata.
            contentMetadata.addCustomMetadata("invitedby", FirebaseAuth.getInstance().currentUser?.uid ?: "")
            contentMetadata.addCustomMetadata("tocompany", companyId)
            setContentMetadata(contentMetadata)
        }

        //Link properties
        val linkProperties = LinkProperties().apply {
            setFeature("Add a team member")
            setStage("Team member connected")
        }

        // Builds the short URL from the object and link properties, and returns it as a String.
        return buo.getShortUrl(context, linkProperties)
    }
}

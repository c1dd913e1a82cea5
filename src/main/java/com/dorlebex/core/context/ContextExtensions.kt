/*
 * Opens a mail app addressed to one recipient through a mailto ACTION_SENDTO intent, and ignores
 * any failure, such as no app handling it.
 */
package com.dorlebex.core.context

import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.sendMail(to: String) {
    try {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:$to")
        startActivity(intent)
    } catch (ex: Throwable) {
    }
}

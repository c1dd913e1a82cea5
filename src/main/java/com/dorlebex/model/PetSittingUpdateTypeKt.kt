/*
 * Finds the update type by exact stringValue match; unknown strings become treat.
 */
package com.dorlebex.model

fun String.toPetSittingUpdateType(): PetSittingUpdateType {
    return PetSittingUpdateType.values().firstOrNull { it.stringValue == this } ?: PetSittingUpdateType.treat
}

/*
 * Outcome of validateService: success, or the first check that failed.
 */
package com.dorlebex.walkies.features.settings.services.vm

enum class ServiceValidationResult {
    OK,
    AMOUNT_ERROR,
    TITLE_ERROR
}

package com.dorlebex.location;

/**
 * Module-specific R class for the Location feature module.
 */
public final class R {
    private R() {}
}

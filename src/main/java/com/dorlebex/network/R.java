package com.dorlebex.network;

/**
 * Module-specific R class for the Network feature module.
 */
public final class R {
    private R() {}
}

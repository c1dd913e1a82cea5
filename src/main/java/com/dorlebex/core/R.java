package com.dorlebex.core;

/**
 * Module-specific R class for the Core feature module.
 * This class remains empty as the Core module has no resources.
 */
public final class R {
    private R() {}
}

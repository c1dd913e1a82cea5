package com.dorlebex.auth;

/**
 * Module-specific R class for the Auth feature module.
 */
public final class R {
    private R() {}
}

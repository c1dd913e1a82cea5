/*
 * Empty object that holds no flags, state or members.
 */
package com.dorlebex.walkies.utils

object FeatureFlags

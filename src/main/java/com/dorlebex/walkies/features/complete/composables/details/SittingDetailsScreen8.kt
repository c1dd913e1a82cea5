package com.dorlebex.walkies.features.complete.composables.details

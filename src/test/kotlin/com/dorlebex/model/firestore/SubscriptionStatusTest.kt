package com.dorlebex.model.firestore

import org.junit.Assert.assertEquals
import org.junit.Test

class SubscriptionStatusTest {
    @Test
    fun storedStringsReadBackAsTheSameStatusAndUnknownOnesAsInactive() {
        SubscriptionStatus.entries.forEach { assertEquals(it, it.stringValue().toSubscriptionStatusEnum()) }
        assertEquals(SubscriptionStatus.INACTIVE, "EXPIRED".toSubscriptionStatusEnum())
    }
}

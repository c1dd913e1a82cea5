/*
 * Orders services by ascending position, so a service at position 1 sorts before one at 3.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.firestore.Service

class ServicePositionComparator : Comparator<Service> {
    override fun compare(o1: Service, o2: Service): Int {
        // Equal positions return zero, and a stable sort then keeps those services in their input
        // order.
        return compareValues(o1.position, o2.position)
    }
}

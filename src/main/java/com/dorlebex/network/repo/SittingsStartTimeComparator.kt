/*
 * Orders PetsActivity items by startTime in ascending natural order, casting both arguments; a
 * null startTime sorts first.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.activity.PetsActivity
import java.util.Comparator
import kotlin.comparisons.compareValues

class SittingsStartTimeComparator<T> : Comparator<T> {

    override fun compare(p0: T, p1: T): Int {
        p0 as PetsActivity
        p1 as PetsActivity
        return compareValues(p0.startTime, p1.startTime)
    }

}

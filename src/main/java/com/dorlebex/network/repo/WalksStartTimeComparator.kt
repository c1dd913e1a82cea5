/*
 * Orders WalkiesActivity items by startTime in ascending natural order, casting both arguments; a
 * null startTime sorts first.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.activity.WalkiesActivity
import java.util.Comparator
import kotlin.comparisons.compareValues

class WalksStartTimeComparator<T> : Comparator<T> {

    override fun compare(p0: T, p1: T): Int {
        p0 as WalkiesActivity
        p1 as WalkiesActivity
        return compareValues(p0.startTime, p1.startTime)
    }

}

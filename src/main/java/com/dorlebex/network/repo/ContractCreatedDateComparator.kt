/*
 * Orders contracts by createdDate in ascending natural order, casting both arguments to Contract;
 * a null date sorts first.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.firestore.Contract
import java.util.Comparator
import kotlin.comparisons.compareValues

class ContractCreatedDateComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        p0 as Contract
        p1 as Contract
        return compareValues(p0.createdDate, p1.createdDate)
    }

}

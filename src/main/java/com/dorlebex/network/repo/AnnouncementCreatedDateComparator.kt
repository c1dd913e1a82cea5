/*
 * Orders announcements by createdDate in ascending natural order, casting both arguments to
 * Announcement; a null date sorts first.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.firestore.Announcement
import java.util.Comparator
import kotlin.comparisons.compareValues

class AnnouncementCreatedDateComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        p0 as Announcement
        p1 as Announcement
        return compareValues(p0.createdDate, p1.createdDate)
    }

}

package com.business.goter.ui.screens

import java.util.Comparator

/** Sorts notifications by date, newest first; a missing date counts as empty. */
class NotificationsNewestFirst<T> : Comparator<T> {
    /**
     * Dates compare as text, reversed, and a missing date sorts last. The order is newest first
     * only if the date text sorts that way.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((b as Notif).date ?: "", (a as Notif).date ?: "")
}

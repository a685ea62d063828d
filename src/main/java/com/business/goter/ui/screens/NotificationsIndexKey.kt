/*
 * Maps a list index to its item's key; an out-of-range index throws.
 */
package com.business.goter.ui.screens

class NotificationsIndexKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

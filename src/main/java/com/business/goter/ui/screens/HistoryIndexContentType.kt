/*
 * Turns an item-based content-type function into an index-based one by looking up items[index].
 */
package com.business.goter.ui.screens

class HistoryIndexContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

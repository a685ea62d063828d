/*
 * Turns a list index into the key that the key function gives the item there.
 */
package com.business.goter.ui.screens

class CommissionItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

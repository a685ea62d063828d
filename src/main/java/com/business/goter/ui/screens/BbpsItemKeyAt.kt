package com.business.goter.ui.screens

// Maps a list index to the key of the item at that index.
class BbpsItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * index must be within items. The key is computed from the item itself, not from its position.
     */
    override operator fun invoke(index: Int) = key(items[index])
}

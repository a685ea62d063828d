package com.business.goter.ui.screens

// Maps a list index to the content type of the item at that index.
class BbpsItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * index must be within items. The item itself, not the index, is passed to contentType.
     */
    override operator fun invoke(index: Int) = contentType(items[index])
}

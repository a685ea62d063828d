package com.business.goter.ui.screens

/** Default content type of a list item: none. */
object NotificationsNoContentType : (Any?) -> Any? {
    /**
     * Null puts every item in one content type, so any composed row can be reused for another.
     */
    override fun invoke(item: Any?): Any? = null
}

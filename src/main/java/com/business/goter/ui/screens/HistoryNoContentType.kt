package com.business.goter.ui.screens

// Default content type for items(): every item gets a null content type.
object HistoryNoContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

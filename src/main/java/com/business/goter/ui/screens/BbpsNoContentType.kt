package com.business.goter.ui.screens

// Default content type for list items: none.
object BbpsNoContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}

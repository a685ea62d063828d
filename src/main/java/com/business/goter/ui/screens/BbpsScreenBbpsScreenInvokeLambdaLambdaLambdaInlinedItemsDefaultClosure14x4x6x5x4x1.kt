package com.business.goter.ui.screens

// Default content type for list items: none.
object BbpsScreenBbpsScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure14x4x6x5x4x1 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}

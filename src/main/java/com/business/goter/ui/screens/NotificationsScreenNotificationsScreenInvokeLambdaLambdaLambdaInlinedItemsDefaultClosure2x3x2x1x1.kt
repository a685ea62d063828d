package com.business.goter.ui.screens

/** Default content type of a list item: none. */
object NotificationsScreenNotificationsScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure2x3x2x1x1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

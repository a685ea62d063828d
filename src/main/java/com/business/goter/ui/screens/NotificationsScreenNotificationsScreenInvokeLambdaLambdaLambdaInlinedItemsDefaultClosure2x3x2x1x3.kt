package com.business.goter.ui.screens

class NotificationsScreenNotificationsScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure2x3x2x1x3<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

package com.business.goter.ui.screens

class NotificationsScreenNotificationsScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure2x3x2x1x2<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

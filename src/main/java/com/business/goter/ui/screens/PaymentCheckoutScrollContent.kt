/*
 * Lays out the scrollable body of the checkout screen as a padded, scrolling column on a light
 * grey background holding one white rounded card. Every constructor value is forwarded unchanged,
 * and in the same order, to PaymentCheckoutReviewCard, which is built and invoked inside the card.
 * The MutableState holders (method, pin, payErr, paying, result) are passed on as the same
 * objects, so this screen's caller keeps ownership and both sides read and write one shared state.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.PendingPayment
import kotlinx.coroutines.CoroutineScope

internal class PaymentCheckoutScrollContent(
    private val primary: Color,
    private val payment: PendingPayment,
    private val insuf: Boolean,
    private val isTez: Boolean,
    private val method: MutableState<String>,
    private val balance: Double,
    private val after: Double,
    private val pin: MutableState<String>,
    private val payErr: MutableState<String?>,
    private val onBack: () -> Unit,
    private val onUpiTopUp: (Int) -> Unit,
    private val scope: CoroutineScope,
    private val viewModel: AppViewModel,
    private val canPay: Boolean,
    private val paying: MutableState<Boolean>,
    private val result: MutableState<String?>
) {

    @Composable
    operator fun invoke(pad: PaddingValues) {
        // Modifier order matters here. The incoming pad insets are applied first, so the grey
        // background fills only the area inside them. verticalScroll then makes the column scroll,
        // and the trailing 16dp padding lies inside the scrolled content, so it scrolls along with
        // the card instead of staying fixed.
        Column(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .background(Color(0xFFF4F6F9))
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // A new PaymentCheckoutReviewCard is constructed each time this content lambda runs
            // and is immediately invoked with (). Its argument order must match that constructor's
            // parameter order exactly.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = Color.White,
                shadowElevation = 3.dp,
                content = { PaymentCheckoutReviewCard(
                    primary,
                    payment,
                    insuf,
                    isTez,
                    method,
                    balance,
                    after,
                    pin,
                    payErr,
                    onBack,
                    onUpiTopUp,
                    scope,
                    viewModel,
                    canPay,
                    paying,
                    result
                )() }
            )
        }
    }
}

/*
 * Hosts the whole Compose UI. The activity sets App as its content. App builds a theme from the
 * view model's primary color, shows one-shot messages, and sends the user back to login when the
 * session ends. It then passes one shared AppViewModel and one nav controller to AppNav, which
 * maps each route string to a destination, starting at "splash".
 */
package com.business.goter

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.graphics.toColorInt
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            App()
        }
    }
}

@Composable
fun App() {
    // viewModel() is scoped to the activity, so every destination receives this same instance.
    val vm: AppViewModel = viewModel()
    // toColorInt throws on a string it cannot parse, such as "blue2", so runCatching falls back to
    // the built-in color; "#FF0000" parses normally.
    val primary = runCatching { Color(vm.primaryColor.toColorInt()) }.getOrDefault(Color(0xFF152C66))
    MaterialTheme(colorScheme = lightColorScheme(primary = primary)) {
        val nav = rememberNavController()
        val snackbar = remember { SnackbarHostState() }
        val scope = rememberCoroutineScope()
        // One-shot message: dikhao, phir clear.
        LaunchedEffect(vm.toast) {
            // The snackbar is launched in the outer scope because setting toast to null restarts
            // this keyed effect, which would cancel a showSnackbar still suspended inside it.
            vm.toast?.let { msg -> scope.launch { snackbar.showSnackbar(msg) }; vm.toast = null }
        }
        // Session expire hua (loggedIn false) -> wapas login.
        LaunchedEffect(vm.loggedIn) {
            // Before NavHost has composed, currentDestination is null, so the redirect is skipped
            // on the first composition.
            val route = nav.currentDestination?.route
            // The effect reruns only when loggedIn changes, and it skips the five pre-login routes
            // so those screens are never interrupted.
            if (!vm.loggedIn && route != null && route !in listOf("splash", "login", "otp", "register", "forgot")) {
                // popUpTo(0) clears the whole back stack, so Back cannot return to a screen that
                // needs a session.
                nav.navigate("login") { popUpTo(0) }
            }
        }
        Box(Modifier.fillMaxSize()) {
            // The app name comes from branding's app_name, then from vm.appName, and is empty if
            // both are null.
            AppNav(vm, nav, vm.branding?.app_name ?: vm.appName ?: "")
            // SnackbarHost is declared after AppNav in the Box, so it draws on top of every
            // screen.
            SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).navigationBarsPadding())
        }
    }
}

@Composable
fun AppNav(vm: AppViewModel, nav: NavHostController, appName: String) {
    // Each destination factory returns a content lambda that is called with this composable's
    // scope and back stack entry. Brace segments are path arguments, so "checkout/500" opens the
    // checkout route with amount = "500".
    NavHost(navController = nav, startDestination = "splash") {
        composable("splash") { SplashDestination(appName, vm, nav)(this, it) }
        composable("login") { LoginDestination(vm, nav)(this, it) }
        composable("otp") { OtpDestination(vm, nav)(this, it) }
        composable("register") { RegisterDestination(vm, nav)(this, it) }
        composable("forgot") { ForgotPasswordDestination(vm, nav)(this, it) }
        composable("home") { HomeDestination(vm, nav)(this, it) }
        composable("recharge/{type}") { RechargeDestination(vm, nav)(this, it) }
        composable("bbps") { BbpsDestination(vm, nav)(this, it) }
        composable("bbps/{cat}") { BbpsCategoryDestination(vm, nav)(this, it) }
        composable("pay") { PaymentCheckoutDestination(vm, nav)(this, it) }
        composable("googleplay") { GooglePlayDestination(vm, nav)(this, it) }
        composable("dmt") { DmtDestination(nav)(this, it) }
        composable("addmoney") { AddMoneyDestination(vm, nav)(this, it) }
        composable("checkout/{amount}") { CheckoutDestination(vm, nav)(this, it) }
        composable("history") { HistoryDestination(nav)(this, it) }
        composable("wallet") { WalletDestination(vm, nav)(this, it) }
        composable("earnings") { EarningsDestination(nav)(this, it) }
        composable("commission") { CommissionDestination(nav)(this, it) }
        composable("downline") { DownlineDestination(vm, nav)(this, it) }
        composable("complaints") { ComplaintsDestination(nav)(this, it) }
        composable("contact") { ContactDestination(vm, nav)(this, it) }
        composable("notifications") { NotificationsDestination(vm, nav)(this, it) }
        composable("kyc") { KycDestination(nav)(this, it) }
        composable("daybook") { DaybookDestination(vm, nav)(this, it) }
        composable("privacy") { PrivacyDestination(nav)(this, it) }
        composable("terms") { TermsDestination(nav)(this, it) }
        composable("help") { HelpDestination(vm, nav)(this, it) }
        composable("refer") { ReferralDestination(vm, appName, nav)(this, it) }
        composable("profile") { ProfileDestination(nav, vm)(this, it) }
    }
}

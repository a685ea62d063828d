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
import androidx.compose.runtime.currentComposer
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
    val vm: AppViewModel = viewModel()
    val primary = runCatching { Color(vm.primaryColor.toColorInt()) }.getOrDefault(Color(0xFF152C66))
    MaterialTheme(colorScheme = lightColorScheme(primary = primary)) {
        val nav = rememberNavController()
        val snackbar = remember { SnackbarHostState() }
        val scope = rememberCoroutineScope()
        // One-shot message: dikhao, phir clear.
        LaunchedEffect(vm.toast) {
            vm.toast?.let { msg -> scope.launch { snackbar.showSnackbar(msg) }; vm.toast = null }
        }
        // Session expire hua (loggedIn false) -> wapas login.
        LaunchedEffect(vm.loggedIn) {
            val route = nav.currentDestination?.route
            if (!vm.loggedIn && route != null && route !in listOf("splash", "login", "otp", "register", "forgot")) {
                nav.navigate("login") { popUpTo(0) }
            }
        }
        Box(Modifier.fillMaxSize()) {
            AppNav(vm, nav, vm.branding?.app_name ?: vm.appName ?: "")
            SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).navigationBarsPadding())
        }
    }
}

@Composable
fun AppNav(vm: AppViewModel, nav: NavHostController, appName: String) {
    NavHost(navController = nav, startDestination = "splash") {
        composable("splash") { MainActivityAppNavClosure2x1x1(appName, vm, nav)(this, it, currentComposer, 0) }
        composable("login") { MainActivityAppNavClosure2x1x2(vm, nav)(this, it) }
        composable("otp") { MainActivityAppNavClosure2x1x3(vm, nav)(this, it) }
        composable("register") { MainActivityAppNavClosure2x1x4(vm, nav)(this, it) }
        composable("forgot") { MainActivityAppNavClosure2x1x5(vm, nav)(this, it) }
        composable("home") { MainActivityAppNavClosure2x1x6(vm, nav)(this, it, currentComposer, 0) }
        composable("recharge/{type}") { MainActivityAppNavClosure2x1x7(vm, nav)(this, it, currentComposer, 0) }
        composable("bbps") { MainActivityAppNavClosure2x1x8(vm, nav)(this, it, currentComposer, 0) }
        composable("bbps/{cat}") { MainActivityAppNavClosure2x1x9(vm, nav)(this, it, currentComposer, 0) }
        composable("pay") { MainActivityAppNavClosure2x1x10(vm, nav)(this, it, currentComposer, 0) }
        composable("googleplay") { MainActivityAppNavClosure2x1x11(vm, nav)(this, it, currentComposer, 0) }
        composable("dmt") { MainActivityAppNavClosure2x1x12(nav)(this, it, currentComposer, 0) }
        composable("addmoney") { MainActivityAppNavClosure2x1x13(vm, nav)(this, it, currentComposer, 0) }
        composable("checkout/{amount}") { MainActivityAppNavClosure2x1x14(vm, nav)(this, it, currentComposer, 0) }
        composable("history") { MainActivityAppNavClosure2x1x15(nav)(this, it, currentComposer, 0) }
        composable("wallet") { MainActivityAppNavClosure2x1x16(vm, nav)(this, it, currentComposer, 0) }
        composable("earnings") { MainActivityAppNavClosure2x1x17(nav)(this, it) }
        composable("commission") { MainActivityAppNavClosure2x1x18(nav)(this, it) }
        composable("downline") { MainActivityAppNavClosure2x1x19(vm, nav)(this, it) }
        composable("complaints") { MainActivityAppNavClosure2x1x20(nav)(this, it) }
        composable("contact") { MainActivityAppNavClosure2x1x21(vm, nav)(this, it) }
        composable("notifications") { MainActivityAppNavClosure2x1x22(vm, nav)(this, it) }
        composable("kyc") { MainActivityAppNavClosure2x1x23(nav)(this, it) }
        composable("daybook") { MainActivityAppNavClosure2x1x24(vm, nav)(this, it) }
        composable("privacy") { MainActivityAppNavClosure2x1x25(nav)(this, it) }
        composable("terms") { MainActivityAppNavClosure2x1x26(nav)(this, it) }
        composable("help") { MainActivityAppNavClosure2x1x27(vm, nav)(this, it) }
        composable("refer") { MainActivityAppNavClosure2x1x28(vm, appName, nav)(this, it) }
        composable("profile") { MainActivityAppNavClosure2x1x29(nav, vm)(this, it) }
    }
}

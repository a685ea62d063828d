/*
 * Renders the referrer's mobile input of the register form as a callable composable object. Typed
 * text is reduced to digits before it is stored, and the keyboard's Done action passes the view
 * model, every form state holder and onEnter to submit.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.business.goter.ui.AppViewModel

/** Referrer's mobile field of the register form; the IME "done" action submits the form. */
internal class RegisterReferrerField(
    private val vm: AppViewModel,
    private val onEnter: () -> Unit,
    private val refDelegate: MutableState<String>,
    private val errorDelegate: MutableState<String>,
    private val nameDelegate: MutableState<String>,
    private val mobileDelegate: MutableState<String>,
    private val emailDelegate: MutableState<String>,
    private val passDelegate: MutableState<String>,
    private val confirmDelegate: MutableState<String>,
    private val doneMsgDelegate: MutableState<String>
) {
    @Composable operator fun invoke() {
        // Reading the state value here makes this composable recompose whenever the referrer
        // changes.
        val referrer = refDelegate.value
        // Keeps only digits, at most 10 of them.
        val onReferrerChange: (String) -> Unit = remember {
            { s: String -> refDelegate.value = s.filter { it.isDigit() }.take(10) }
        }
        // Keyed on vm and onEnter so a new callback is built if either changes; the state holders
        // stay fixed for this instance.
        val onDone: () -> Unit = remember(vm, onEnter) {
            {
                submit(
                    vm, errorDelegate, nameDelegate, mobileDelegate, emailDelegate,
                    passDelegate, confirmDelegate, refDelegate, onEnter, doneMsgDelegate,
                )
            }
        }
        // A typed "98-76 54321099" is stored as "9876543210".
        RegBasicField(
            referrer, onReferrerChange, "Referrer's mobile",
            keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done, onImeAction = onDone,
        )
    }
}

/*
 * Deposit banks with amount limits, which default to 100 and 500000, plus preset amounts.
 */
package com.business.goter.data

data class DepositBanksData(
    val banks: List<DepositBank> = emptyList(),
    val min: Int = 100,
    val max: Int = 500000,
    val presets: List<Int> = emptyList()
)

/*
 * One labelled group of billers, with nullable key and label strings.
 */
package com.business.goter.data

data class BbpsCategory(val key: String?, val label: String?, val billers: List<Biller> = emptyList())

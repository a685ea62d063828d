/*
 * Groups four nullable UPI handles, one per payment app field.
 */
package com.business.goter.data

data class Upi(val bhim: String?, val gpay: String?, val phonepe: String?, val paytm: String?)

package com.business.goter.ui.screens

private data class Faq(val q: String, val a: String)

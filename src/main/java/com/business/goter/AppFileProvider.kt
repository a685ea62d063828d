/*
 * Empty FileProvider subclass; all file-URI handling comes from FileProvider.
 */
package com.business.goter

import androidx.core.content.FileProvider

class AppFileProvider : FileProvider()

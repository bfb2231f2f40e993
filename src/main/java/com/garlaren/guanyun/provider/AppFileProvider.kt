/*
 * Subclass of the support FileProvider that adds no behaviour of its own.
 */
package com.garlaren.guanyun.provider

import android.support.v4.content.FileProvider

class AppFileProvider : FileProvider()

/*
 * Time window, in milliseconds, for the second back press that closes the main screen.
 */
package com.garlaren.guanyun

const val EXIT_WAITING_TIME = 2000L

package com.garlaren.guanyun.ui.activity.web

const val TAG = "WebJsHook"

// Stand-in for the Appnext ad SDK's error and creative types, and its interstitial callbacks.
package com.appnext.core

class AppnextError(val errorMessage: String)

enum class AppnextAdCreativeType { STATIC, VIDEO }

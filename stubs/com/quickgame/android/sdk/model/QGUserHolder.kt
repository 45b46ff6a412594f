/*
 * Stand-in for the channel SDK's sign-in state (see QuickGameManager): 1 is signed in.
 */
package com.quickgame.android.sdk.model

class QGUserHolder(val stateCode: Int)

/*
 * Declares no members. SdkAction.peiTS takes one alongside an id.
 */
package com.qualevel.game.sdk

interface SdkPeiTSCallback

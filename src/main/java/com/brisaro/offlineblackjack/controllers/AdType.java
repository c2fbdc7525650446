/*
 * Lists the kinds of ads: offer wall, video and interstitial.
 */
package com.brisaro.offlineblackjack.controllers;

public enum AdType {
    OFFER_WALL,VIDEO,INTERSTITIAL
}

/*
 * Tracking mode of an Achievement; Game creates its streak achievements as DIRECT.
 */
package com.brisaro.offlineblackjack.model;

public enum AchievementType
{
    INCREMENT, DIRECT
}

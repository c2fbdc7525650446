/*
 * Lists the kinds of reward, with NONE meaning no reward.
 */
package com.brisaro.offlineblackjack.controllers;

public enum RewardType
{
  DOUBLE_CHIPS, GET_LOST_CHIPS, EXTRA_LEVEL, CHIPS, NONE;
}

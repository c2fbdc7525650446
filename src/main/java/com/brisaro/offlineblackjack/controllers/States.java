/*
 * Names the table phases from betting through result, plus ALL.
 */
package com.brisaro.offlineblackjack.controllers;

public enum States
{
  Bet, PlayerTurn, Insurance, ALL, EvenMatch, Result;
}

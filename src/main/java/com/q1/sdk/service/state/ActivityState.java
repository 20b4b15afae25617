package com.q1.sdk.service.state;

/**
 * State of the red-packet activity: not asked yet, open, closed, or open and shown in the game.
 */
public enum ActivityState {
    UNKNOWN, OPEN, CLOSE, GAME_RED
}

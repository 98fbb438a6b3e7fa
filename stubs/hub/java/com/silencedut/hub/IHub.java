/*
 * Stand-in for Hub (com.silencedut.hub, not served here): the base interface of every API that
 * Hub serves; onCreate runs once when Hub creates the implementation.
 */
package com.silencedut.hub;

public interface IHub {
    void onCreate();
}

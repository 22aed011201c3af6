/*
 * Holds the payment result code as a public int set by the constructor.
 */
package com.cs090.agent.event;

/**
 * 微信APP订单回调Event
 */
public class WxPayBackEvent {
    public int errCode;

    public WxPayBackEvent(int errCode) {
        this.errCode = errCode;
    }
}

/*
 * Integer code for the Google payment channel.
 */
package com.jz.hsdk.type;

public class KuPayType {
    public static int PAY_GOOGLE = 1000;
}

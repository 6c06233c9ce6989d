/*
 * Groups four public static String values, each set to fixed text at class load; they are not
 * final, so any code can reassign them.
 */
package com.welvitec.enterprise.bean;

public class BroadcastBean {

    public static String NET_STATE_CHANGED="net_state_changed";
    public static String TO_HOMEPAGE_FRAGMENT="TO_HOMEPAGE_FRAGMENT";
    public static String TO_MYINFO_FRAGMENT="TO_MYINFO_FRAGMENT";
    public static String TO_REQUEST_BILL_FRAGMENT="TO_REQUEST_BILL_FRAGMENT";

}

/*
 * Holds one vehicle's number, length, type and location display strings.
 */
package com.welvitec.enterprise.carlist;

class MyCarBean {
    String carNo;
    String carLen;
    String carType;
    String carLoc;
}

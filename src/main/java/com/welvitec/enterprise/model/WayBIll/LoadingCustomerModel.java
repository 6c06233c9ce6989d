/*
 * Plain holder for one point of a waybill. It has two time strings and four int values, reached
 * only through getters and setters.
 */
package com.welvitec.enterprise.model.WayBIll;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One loading or unloading point of a waybill.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LoadingCustomerModel {

    /**
     * Times are kept as text exactly as set, and nothing here parses them.
     */
    private String StartTime;
    private String EndTime;
    /**
     * Svad, Evad, Start and End are primitive ints, so an unset value reads as 0 rather than null,
     * unlike the time strings.
     */
    private int Svad;
    private int Evad;
    private int Start;
    private int End;

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getSvad() {
        return Svad;
    }

    public void setSvad(int svad) {
        Svad = svad;
    }

    public int getEvad() {
        return Evad;
    }

    public void setEvad(int evad) {
        Evad = evad;
    }

    public int getStart() {
        return Start;
    }

    public void setStart(int start) {
        Start = start;
    }

    public int getEnd() {
        return End;
    }

    public void setEnd(int end) {
        End = end;
    }
}

/*
 * Holds two lists of Model entries, vehicle types and vehicle lengths, as the data part of a
 * response that xUtils builds through JsonResponseParser; the getters and setters only store and
 * return the lists.
 */
package com.welvitec.enterprise.model.vehicleleader;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DataVehicleLeader {

	private ArrayList<Model> VehicleTypeList;
	private ArrayList<Model> VehicleLengthList;

	public ArrayList<Model> getVehicleTypeList() {
		return VehicleTypeList;
	}

	public void setVehicleTypeList(ArrayList<Model> vehicleTypeList) {
		VehicleTypeList = vehicleTypeList;
	}

	public ArrayList<Model> getVehicleLengthList() {
		return VehicleLengthList;
	}

	public void setVehicleLengthList(ArrayList<Model> vehicleLengthList) {
		VehicleLengthList = vehicleLengthList;
	}
}

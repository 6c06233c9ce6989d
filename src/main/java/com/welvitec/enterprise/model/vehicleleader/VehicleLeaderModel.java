/*
 * Adds a Data object, holding the vehicle type and vehicle length lists, to the fields inherited
 * from BaseModel, and is parsed through JsonResponseParser.
 */
package com.welvitec.enterprise.model.vehicleleader;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VehicleLeaderModel extends BaseModel {

	private DataVehicleLeader Data;

	public DataVehicleLeader getData() {
		return Data;
	}

	public void setData(DataVehicleLeader data) {
		Data = data;
	}

}

/*
 * Pairs a display name with a value and a selection flag. getPickerViewText returns Name, so a
 * picker built on IPickerViewData shows the name while Value stays attached to the same entry.
 * Serializable lets entries be put into Bundles or Intent extras.
 */
package com.welvitec.enterprise.model.vehicleleader;

import com.contrarywind.interfaces.IPickerViewData;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class Model implements Serializable, IPickerViewData {

	/**
	 * Starts false with either constructor, and only setSelect changes it.
	 */
	private boolean isSelect;
	private String Name;
	private String Value;

	public Model(String name, String value) {
		Name = name;
		Value = value;
	}

	public Model() {
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	@Override
	public String getPickerViewText() {
		return Name;
	}
}

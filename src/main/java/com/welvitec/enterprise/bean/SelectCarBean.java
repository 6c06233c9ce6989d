/*
 * Describes one selectable vehicle entry as a mutable bean of twelve String fields, each with a
 * getter and setter, plus a clone method that overwrites this instance with another instance's
 * values.
 */
package com.welvitec.enterprise.bean;

public class SelectCarBean {


	private String vno;// 车牌号
	private String vl;// 载重
	private String vt;// 车辆类型
	private String vtna;// 载重名
	private String vid;// id
	private String addr;// 当前装货地址
	private String ingreturn;
	private String ingorder;
	private String type;
	private String id;
	private String fc;

	public String getVno() {
		return vno;
	}

	public void setVno(String vno) {
		this.vno = vno;
	}

	public String getVl() {
		return vl;
	}

	public void setVl(String vl) {
		this.vl = vl;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public String getVtna() {
		return vtna;
	}

	public void setVtna(String vtna) {
		this.vtna = vtna;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getIngreturn() {
		return ingreturn;
	}

	public void setIngreturn(String ingreturn) {
		this.ingreturn = ingreturn;
	}

	public String getIngorder() {
		return ingorder;
	}

	public void setIngorder(String ingorder) {
		this.ingorder = ingorder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFc() {
		return fc;
	}

	public void setFc(String fc) {
		this.fc = fc;
	}

	public String getTc() {
		return tc;
	}

	public void setTc(String tc) {
		this.tc = tc;
	}

	private String tc;

	/**
	 * Copies each of the twelve fields from s into this object; a field added to the class must be
	 * added here too, or copies keep its old value. It overloads rather than overrides
	 * Object.clone, creates no new object, and throws NullPointerException when s is null.
	 */
	public void clone(SelectCarBean s) {

		this.vno = s.vno;
		this.vl = s.vl;
		this.vt = s.vt;
		this.vtna = s.vtna;
		this.vid = s.vid;
		this.addr = s.addr;
		this.ingreturn = s.ingreturn;
		this.ingorder = s.ingorder;
		this.type = s.type;
		this.id = s.id;
		this.fc = s.fc;
		this.tc = s.tc;
	}
}

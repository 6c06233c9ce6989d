/*
 * Holds one vehicle record as a mutable bean of nineteen String fields, each with a getter and
 * setter and no logic, so every value stays null until set. Several fields share names with
 * SelectCarBean, but the two classes are unrelated types, so SelectCarBean.clone cannot copy from
 * this bean.
 */
package com.welvitec.enterprise.bean;

public class WaiXieCarBean {


	private String did;// 装货地或装货地所在地id
	private String dna;// 装货地名称或装货地所在地名称
	private String ln;
	private String vid;
	/**
	 * The counts are Strings, so a missing count is null rather than 0, and "10" sorts before "9"
	 * in a text comparison; Integer.parseInt converts them but throws NumberFormatException on
	 * null or non-numeric text.
	 */
	private String ingreturn; // 回程通知数量
	private String ingorder; // 调度通知数量

	private String vno;// 车牌号
	private String vl;// 载重
	private String vlna;// 载重名
	private String vt;// 车辆类型
	private String vtna;// 载重名
	/**
	 * addrtm is a String set alongside addr; no date parsing happens here, so its format is
	 * whatever the setter received.
	 */
	private String addrtm;// 当前装货地址的时间
	private String addr;// 当前装货地址
	private String p;
	private String istm;

	/**
	 * These flags are Strings, so each can be null as well as hold whatever values the sender
	 * uses, and tests on them must compare text rather than booleans.
	 */
	private String dst; // 是否最近
	private String islbs; // 是否定位
	private String ocount; // 运单数量
	private String isauth; // 是否认证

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

	public String getVlna() {
		return vlna;
	}

	public void setVlna(String vlna) {
		this.vlna = vlna;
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

	public String getLn() {
		return ln;
	}

	public void setLn(String ln) {
		this.ln = ln;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDna() {
		return dna;
	}

	public void setDna(String dna) {
		this.dna = dna;
	}

	public String getAddrtm() {
		return addrtm;
	}

	public void setAddrtm(String addrtm) {
		this.addrtm = addrtm;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getIstm() {
		return istm;
	}

	public void setIstm(String istm) {
		this.istm = istm;
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public String getIslbs() {
		return islbs;
	}

	public void setIslbs(String islbs) {
		this.islbs = islbs;
	}

	public String getOcount() {
		return ocount;
	}

	public void setOcount(String ocount) {
		this.ocount = ocount;
	}

	public String getIsauth() {
		return isauth;
	}

	public void setIsauth(String isauth) {
		this.isauth = isauth;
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
}

/*
 * Holds one colour band for display: a hex colour string, a float start and end bound, a numeric
 * colour id, and a CheckBoxElement paired with that colour. Each constructor sets a different
 * subset of fields, and any field a constructor skips keeps its Java default of null or 0.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;

public class ColorRange implements Serializable {
	/**
	 * Created eagerly, without its id set, so this instance does not carry colorID.
	 */
	private CheckBoxElement checkBoxElement=new CheckBoxElement();
	String colorHex;
	float start;
	float end;
	
	long colorID;
	
	/**
	 * The null branch runs only once the field has been emptied, for example by
	 * setCheckBoxElement(null). It then builds a replacement whose id is copied from colorID and
	 * keeps it for later calls.
	 */
	public CheckBoxElement getCheckBoxElement() {
		if(checkBoxElement==null)
		{
			checkBoxElement=new CheckBoxElement();
			checkBoxElement.setId(colorID);
		}
		return checkBoxElement;
	}
	public void setCheckBoxElement(CheckBoxElement checkBoxElement) {
		this.checkBoxElement = checkBoxElement;
	}
	
	public ColorRange() {
		super();
	}
	public ColorRange(String colorHex, float start){
		super();
		this.colorHex=colorHex;
		this.start=start;
	}
	/**
	 * The int colorID is widened to long on assignment.
	 */
	public ColorRange(String colorHex, int colorID, float start, float end){
		super();
		this.colorHex=colorHex;
		this.start=start;
		this.end=end;
		this.colorID=colorID;
	}
	public ColorRange(String colorHex, long colorID){
		super();
		this.colorHex=colorHex;
		this.colorID=colorID;
	}
	
	public String getColorHex() {
		return colorHex;
	}
	public void setColorHex(String colorHex) {
		this.colorHex = colorHex;
	}
	public float getStart() {
		return start;
	}
	public void setStart(float start) {
		this.start = start;
	}
	public long getColorID() {
		return colorID;
	}
	public void setColorID(long colorID) {
		this.colorID = colorID;
	}
	public float getEnd() {
		return end;
	}
	public void setEnd(float end) {
		this.end = end;
	}
}

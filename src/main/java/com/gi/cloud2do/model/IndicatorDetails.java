/*
 * Pairs a parent Indicator with a list of child Indicators, read and written only through
 * accessors.
 */
package com.gi.cloud2do.model;

import com.gi.cloud2do.database.tables.Indicator;

import java.io.Serializable;
import java.util.List;

public class IndicatorDetails implements Serializable {

	private Indicator parent;
	private List<Indicator> childs;

	public List<Indicator> getChilds() {
		return childs;
	}

	public void setChilds(List<Indicator> childs) {
		this.childs = childs;
	}

	public Indicator getParent() {
		return parent;
	}

	public void setParent(Indicator parent) {
		this.parent = parent;
	}
}

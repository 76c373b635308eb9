/*
 * Defines formula tokens, each with an English sign, an optional Arabic sign, and a flag that
 * separates operators from brackets and commas.
 */
package com.gi.cloud2do.model.enums;

public enum Operation
{
	PLUS("+", true),
	MINUS("-", true),
	MULTIPLICATION("*", true),
	DIVISION("/", true),
	SQAUARE_RIGHT("]", false),
	LEFT_BRACKET("(", false),
	RIGHT_BRACKET(")", false),
	COMMA(",", false),
	AVG("Avg[", "متوسط[", true),
	SUM("Sum[", "مجموع[", true);

	String sign;
	String signAR;
	boolean operation;

	private Operation(String sign, boolean operation)
	{
		this.sign = sign;
		this.operation = operation;
	}
	
	/**
	 * Only AVG and SUM use this form, so every other constant keeps signAR null.
	 */
	private Operation(String sign , String signAR , boolean operation)
	{
		this.sign = sign;
		this.signAR = signAR;
		this.operation = operation;
	}

	/**
	 * Falls back to the English sign when no Arabic one is set, so PLUS gives "+" while SUM gives
	 * its Arabic text.
	 */
	public String getSignAR()
	{
		return signAR == null?sign:signAR;
	}

	public void setSignAR(String signAR)
	{
		this.signAR = signAR;
	}

	public boolean isOperation()
	{
		return operation;
	}

	/**
	 * Enum constants are single shared instances, so these setters change the token for every user
	 * in the process.
	 */
	public void setOperation(boolean operation)
	{
		this.operation = operation;
	}
	
	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign = sign;
	}

}

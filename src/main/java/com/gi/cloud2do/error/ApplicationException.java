/*
 * Carries an application failure as a checked exception with a numeric category (NETWORK_ERROR,
 * GENERAL_ERROR or SERVER_ERROR) plus optional details: error text, a message resource id,
 * response code, server error code, provider name and request name. Each constructor fills only
 * some of these and leaves the rest at their defaults of 0 or null. ErrorCenter treats 0 and null
 * as absent when it forwards these details.
 */
package com.gi.cloud2do.error;

import com.gi.cloud2do.ws.dto.model.ErrorDto;

public class ApplicationException extends Exception {

    private static final long serialVersionUID = -8357265106428464419L;
    public final static int NETWORK_ERROR = 0;
    public final static int GENERAL_ERROR = 1;
    public final static int SERVER_ERROR = 2;
    /**
     * Same value as GENERAL_ERROR, which is 1, so an errorType of 1 cannot tell the two apart.
     */
    public static final int API_ERROR = GENERAL_ERROR;
    private int errorMsgID;
    private String error;
    private int errorType;
    private String requestName;
    private int responseCode;
    private String providerName;
    private int serverErrorCode;
	public static final int UNAUTHORIZED_ERROR_CODE = 401;

	public String getError ( ) {
		return error;
	}
	
	public void setError(String error) {
		this.error = error;
	}
	
	public int getErrorType() {
		return errorType;
	}
	
	public int getErrorMsgID() {
		return errorMsgID;
	}
	
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	
	public String getRequestName() {
		return requestName;
	}
	
	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public int getResponseCode() {
		return responseCode;
	}
	
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getProviderName() {
		return providerName;
	}
	
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	
	public int getServerErrorCode() {
		return serverErrorCode;
	}
	
	public void setServerErrorCode(int serverErrorCode) {
		this.serverErrorCode = serverErrorCode;
	}

    /**
     * Copies the details from the DTO but passes nothing to Exception, so getMessage() returns
     * null for exceptions built here; text must be read through getError().
     */
    public ApplicationException(ErrorDto errorDto, int errorType) {
		this.error = errorDto.getError();
		this.serverErrorCode = errorDto.getServerErrorCode();
		this.responseCode = errorDto.getResponseCode();
		this.providerName = errorDto.getProviderName();
		this.error = errorDto.getError();
       
    	this.errorType = errorType;

	}

	public ApplicationException ( ) {
		super();
	}
	
    public ApplicationException(String error, int errorType) {
    	super(error);
    	this.error = error;
    	this.errorType = errorType;
    }

    /**
     * The id also becomes the Exception message as decimal text, so an id of 42 gives getMessage()
     * "42" while getError() stays null.
     */
    public ApplicationException(int errorMsgID, int errorType) {
        super(errorMsgID+"");
        this.errorMsgID = errorMsgID;
        this.errorType = errorType;
    }

    public ApplicationException(String error, Throwable cause, int errorType) {
        super(error,cause);
        this.errorType = errorType;
        this.error = error;
    }
    
    public ApplicationException(int errorMsgID, Throwable cause, int errorType) {
    	super(errorMsgID+"",cause);
        this.errorType = errorType;
        this.errorMsgID = errorMsgID;
    }

    /**
     * Only the category is set here; getError() stays null and getMessage() follows Throwable's
     * rule for a cause.
     */
    public ApplicationException(Throwable cause, int errorType) {
        super(cause);
        this.errorType = errorType;
    }
}

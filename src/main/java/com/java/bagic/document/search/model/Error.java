package com.java.bagic.document.search.model;

import org.springframework.http.HttpStatus;

/**
 * JSON error body: a status word, the HTTP status, a summary and the detail.
 */
public class Error {

	private String status;
	
	private HttpStatus httpStatus;
	
	private String summary;
	
	private String detail;

	public Error(String status, HttpStatus httpStatus, String summary, String detail) {
		this.status = status;
		this.httpStatus = httpStatus;
		this.summary = summary;
		this.detail = detail;
	}

	public String getStatus() {
		return status;
	}

	public HttpStatus getHttpStatus() {
		return httpStatus;
	}

	public String getSummary() {
		return summary;
	}

	public String getDetail() {
		return detail;
	}
}

/*
 * Unchecked error for a failure while building output, keeping the underlying cause when one is
 * given.
 */
package com.java.bagic.document.search.exception;

public class DocumentCreateException extends RuntimeException{

	private static final long serialVersionUID = 1L;
	
	public DocumentCreateException(String message) {
		super(message);
	}
	
	public DocumentCreateException(String message, Throwable e) {
		super(message, e);
	}
}

/*
 * Unchecked error for a document record that exists but holds no file content.
 */
package com.java.bagic.document.search.exception;

public class DocumentFileNotFound extends RuntimeException{

	private static final long serialVersionUID = 1L;
	
	public DocumentFileNotFound(String message) {
		super(message);
	}
}

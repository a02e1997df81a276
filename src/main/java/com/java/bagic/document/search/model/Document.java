/*
 * Maps one MongoDB document that holds a lookup key, a file name and the raw file bytes as BSON
 * Binary, kept apart from the store's own id; the getters and setters give the only access.
 */
package com.java.bagic.document.search.model;

import org.bson.types.Binary;
import org.springframework.data.annotation.Id;

/**
 * A stored document: its own documentId, the file name and the file content.
 */
@org.springframework.data.mongodb.core.mapping.Document
public class Document {

	@Id
	private String id;
	
	/**
	 * Key the download requests match on, distinct from id, which Spring Data fills when a record
	 * is saved with it null.
	 */
	private String documentId;
	
	private String filename;
	
	private Binary document;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Binary getDocument() {
		return document;
	}

	public void setDocument(Binary document) {
		this.document = document;
	}
}

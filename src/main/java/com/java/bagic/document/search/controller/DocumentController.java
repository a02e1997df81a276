/*
 * Exposes read-only HTTP endpoints under /document for listing stored documents and downloading
 * either one file or several bundled into a zip. Each endpoint hands lookup to DocumentService and
 * only shapes the response. The list is returned as JSON. Downloads wrap the returned bytes in an
 * in-memory stream resource and send it as an octet-stream attachment with caching disabled.
 * Exceptions from the service are not caught here. Cross-origin requests are allowed from one
 * local origin.
 */
package com.java.bagic.document.search.controller;

import com.java.bagic.document.search.model.Document;
import com.java.bagic.document.search.service.DocumentService;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.bson.types.Binary;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin(origins = "http://localhost:4200")
@RequestMapping("/document")
public class DocumentController {
	
	Logger logger = LoggerFactory.getLogger(DocumentController.class);
	
	@Autowired
	private DocumentService documentService;
	
	/**
	 * Returns metadata only, because the repository query behind the service leaves out the file
	 * content field.
	 */
	@GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE })
	@ApiOperation(value = "Get all documents list", notes = "Get all documents list")
	public List<Document> getDocumentsList(){
		logger.debug("Get all document list controller");
		return documentService.getAllDocumentList();
	}
	
	@GetMapping(value = "/download/{documentId}")
	@ApiOperation(value = "will return a single document", notes = "Download document with given ID")
	public ResponseEntity<Resource> getDocumentById(
			@ApiParam(value = "Document ID", required = true) @PathVariable(value = "documentId") String documentId) throws IOException{		
	
		// The service throws instead of returning null when the record or its file content is
		// missing, so doc and file are non-null past this call.
		Document doc = documentService.getDocumentFile(documentId);
		Binary file = doc.getDocument();
		
		byte[] data = file.getData();
		// The whole file is already in memory. Wrapping it lets Spring write it as the body, while
		// contentLength below is taken from the same array.
		InputStreamResource resource = new InputStreamResource(new ByteArrayInputStream(data));
		
		HttpHeaders headers = new HttpHeaders();
		// These three headers together tell browsers and proxies not to cache the download.
		headers.add(HttpHeaders.CACHE_CONTROL, "no-cache, no-store, must-revalidate");
		headers.add(HttpHeaders.PRAGMA, "no-cache");
		headers.add(HttpHeaders.EXPIRES, "0");
		// The stored filename becomes the download name offered to the client.
		headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename="+doc.getFilename());

	    return ResponseEntity.ok()
	                .headers(headers)
	                .contentLength(data.length)
	                .contentType(MediaType.parseMediaType("application/octet-stream"))
	                .body(resource);
	}
	
	/**
	 * Takes repeated or comma-separated documentIds values, for example
	 * documentIds=a&documentIds=b or documentIds=a,b, both bound to a two-element array.
	 */
	@GetMapping(value = "/download", produces = "*/*")
	@ApiOperation(value = "Download all documents", notes = "Download all selected documents")
	public ResponseEntity<Resource> getSelectedDocuments(
			@ApiParam(value = "All selected document IDs", required = true) @RequestParam(value = "documentIds", required = true) String[] documentIds) throws IOException{
		
		logger.debug("Get all selected documents file method");
		// The service builds the zip fully in memory. IDs that match no record are simply absent
		// from the archive.
		byte[] zipData = documentService.getSelectedDocuments(documentIds);
		
		InputStreamResource resource = new InputStreamResource(new ByteArrayInputStream(zipData));
		
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.CACHE_CONTROL, "no-cache, no-store, must-revalidate");
		headers.add(HttpHeaders.PRAGMA, "no-cache");
		headers.add(HttpHeaders.EXPIRES, "0");
		// The bundle always gets the same fixed download name, whatever documents it contains.
		headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=documents.zip");

	    return ResponseEntity.ok()
	                .headers(headers)
	                .contentLength(zipData.length)
	                .contentType(MediaType.parseMediaType("application/octet-stream"))
	                .body(resource);
	}
}

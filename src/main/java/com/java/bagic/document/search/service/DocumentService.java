/*
 * Reads documents through the repository and checks that requested records and their file content
 * exist. Each missing case is logged and then raised as a distinct unchecked exception. A single
 * download returns the record itself. A multi-document download packs the records into a zip built
 * entirely in memory, one entry per record, and returns it as a byte array.
 */
package com.java.bagic.document.search.service;

import com.java.bagic.document.search.exception.DocumentCreateException;
import com.java.bagic.document.search.exception.DocumentFileNotFound;
import com.java.bagic.document.search.exception.DocumentNotFound;
import com.java.bagic.document.search.model.Document;
import com.java.bagic.document.search.repositories.DocumentRepository;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocumentService {
	
	Logger logger = LoggerFactory.getLogger(DocumentService.class);
	
	@Autowired
	private DocumentRepository docRepo;
	
	public List<Document> getAllDocumentList(){
		logger.debug("Fetching all document list.");
		return docRepo.findAllExcludeActualDocument();
	}
	
	public Document getDocumentFile(String documentId){
		logger.debug("Fetching file with id {} ", documentId);
		
		Document doc = docRepo.findByDocumentId(documentId);
		// A missing record and a record without content are reported with different exception
		// types, and only the first has a handler in the controller advice.
		if(null == doc){
			DocumentNotFound ex = new DocumentNotFound("No document found with document id: " + documentId);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
		
		if(null == doc.getDocument()) {
			DocumentFileNotFound ex = new DocumentFileNotFound("Document file not found for document id: " + documentId);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
		
		return doc;
	}

	public byte[] getSelectedDocuments(String[] documentIds) {
		logger.debug("Fetching files with IDs {} ", Arrays.toString(documentIds));
		
		List<Document> list = docRepo.findAllSelectedDocuments(documentIds);
		// An empty result passes this check and produces a valid zip with no entries.
		if(null == list){
			DocumentNotFound ex = new DocumentNotFound("Documents not found with document ids: " + Arrays.toString(documentIds));
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(baos)) {
			
			for(Document doc:list) {
				// One record without content aborts the whole archive. This exception is not an
				// IOException, so it skips the catch below, and the partly written buffer is
				// discarded.
				if(null == doc.getDocument()) {
					DocumentFileNotFound ex = new DocumentFileNotFound("Document file not found for document id: " + doc.getDocumentId());
					logger.error(ex.getMessage(), ex);
					throw ex;
				}
				// Entries are named by stored filename. Two records sharing a filename make
				// putNextEntry throw a ZipException, which is an IOException and lands in the
				// catch below.
				zos.putNextEntry(new ZipEntry(doc.getFilename()));
				
				zos.write(doc.getDocument().getData());
				zos.closeEntry();
			}
			// Closing here writes the zip's central directory into baos; the try-with-resources
			// close that follows has no further effect.
			zos.close(); 
		} catch (IOException e) {
			DocumentCreateException ex = new DocumentCreateException("Error creating zip file: ", e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
		// Reached only after the stream is closed, so the array holds a complete archive.
		return baos.toByteArray();
	}
}

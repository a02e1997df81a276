/*
 * Mongo repository for Document records keyed by a String id. Its lookups match on the documentId
 * field rather than on the primary key.
 */
package com.java.bagic.document.search.repositories;

import com.java.bagic.document.search.model.Document;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;

public interface DocumentRepository extends MongoRepository<Document, String> {
	// Lists documents without loading the stored file content
	@Query(value = "{ }", fields = "{ 'document' : 0 }")
	List<Document> findAllExcludeActualDocument();

	/**
	 * Returns null when no record has this documentId; the service checks for that.
	 */
	@Query("{ 'documentId' : ?0 }")
	Document findByDocumentId(String documentId);

	/**
	 * Matches every record whose documentId is in the array. Unknown IDs contribute nothing, and
	 * duplicate IDs do not duplicate results.
	 */
	@Query("{ 'documentId' : { $in: ?0 } }")
	List<Document> findAllSelectedDocuments(String[] documentIds);
}

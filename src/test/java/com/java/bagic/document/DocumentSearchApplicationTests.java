/*
 * Checks the document REST endpoints end to end over real HTTP, against a Spring Boot server on a
 * random port backed by an in-memory mongo-java-server created once for the class. Each test seeds
 * records straight through DocumentRepository with save, calls the endpoints with send or get, and
 * reads JSON bodies with json or zip bodies with unzip. The Mongo server, the HTTP client and the
 * Spring context are shared by all tests, so clear empties the collection before each one.
 */
package com.java.bagic.document;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.java.bagic.document.search.controller.DocumentController;
import com.java.bagic.document.search.model.Document;
import com.java.bagic.document.search.repositories.DocumentRepository;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.bson.types.Binary;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Runs the service on a random port against mongo-java-server started in this process.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DocumentSearchApplicationTests {

	/**
	 * Runs at class load, so the in-memory server is bound and its connection string known before
	 * Spring builds the context; the "/documents" suffix picks the database name.
	 */
	static final String MONGO_URI = new MongoServer(new MemoryBackend()).bindAndGetConnectionString() + "/documents";
	
	@DynamicPropertySource
	static void mongoProperties(DynamicPropertyRegistry registry) {
		// Overrides any configured URI so both the test context and startsAsWar talk to the
		// in-process server.
		registry.add("spring.data.mongodb.uri", () -> MONGO_URI);
	}
	
	static final HttpClient CLIENT = HttpClient.newHttpClient();
	
	@LocalServerPort
	int port;
	
	@Autowired
	DocumentRepository docRepo;
	
	@BeforeEach
	void clear() {
		// Without this, records from earlier tests would stay in the shared store and break counts
		// such as list.size() being 1.
		docRepo.deleteAll();
	}
	
	void save(String documentId, String filename, String content) {
		Document doc = new Document();
		doc.setDocumentId(documentId);
		doc.setFilename(filename);
		// A null content leaves the Binary field null, which the download tests use to seed
		// records with nothing to send.
		doc.setDocument(content == null ? null : new Binary(content.getBytes()));
		docRepo.save(doc);
	}
	
	HttpResponse<byte[]> send(String method, String path, String origin) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
				.method(method, HttpRequest.BodyPublishers.noBody());
		if(null != origin) {
			// With OPTIONS, these two headers make the request a CORS preflight, so the server
			// answers with its cross-origin decision.
			request.header("Origin", origin).header("Access-Control-Request-Method", "GET");
		}
		return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
	}
	
	HttpResponse<byte[]> get(String path) throws Exception {
		return send("GET", path, null);
	}
	
	JsonNode json(HttpResponse<byte[]> response) throws Exception {
		return new ObjectMapper().readTree(response.body());
	}
	
	/**
	 * Maps each entry name to its text; a repeated name would keep only the last entry.
	 */
	Map<String, String> unzip(byte[] zip) throws Exception {
		Map<String, String> files = new HashMap<>();
		// ZipFile reads the central directory, which only a closed ZipOutputStream writes
		File file = Files.write(Files.createTempFile("documents", ".zip"), zip).toFile();
		file.deleteOnExit();
		try(ZipFile zipFile = new ZipFile(file)) {
			for(ZipEntry entry : Collections.list(zipFile.entries())) {
				files.put(entry.getName(), new String(zipFile.getInputStream(entry).readAllBytes()));
			}
		}
		return files;
	}
	
	@Test
	void listsDocumentsWithoutContent() throws Exception {
		save("d1", "a.txt", "hello");
		
		JsonNode list = json(get("/document"));
		assertEquals(1, list.size());
		assertEquals("d1", list.get(0).get("documentId").asText());
		assertEquals("a.txt", list.get(0).get("filename").asText());
		// The listing returns the document field as JSON null even though "hello" was stored.
		assertTrue(list.get(0).get("document").isNull());
	}
	
	@Test
	void downloadsOneDocument() throws Exception {
		save("d1", "a.txt", "hello");
		save("d2", "b.txt", null);
		
		HttpResponse<byte[]> response = get("/document/download/d1");
		assertEquals(200, response.statusCode());
		assertArrayEquals("hello".getBytes(), response.body());
		assertEquals("attachment; filename=a.txt", response.headers().firstValue("Content-Disposition").get());
		assertEquals("no-cache, no-store, must-revalidate", response.headers().firstValue("Cache-Control").get());
		assertEquals("no-cache", response.headers().firstValue("Pragma").get());
		assertEquals("0", response.headers().firstValue("Expires").get());
		
		// An unknown id yields 500 with the message as summary and a stack trace in detail naming
		// the service method.
		response = get("/document/download/nope");
		assertEquals(500, response.statusCode());
		assertEquals("No document found with document id: nope", json(response).get("summary").asText());
		assertTrue(json(response).get("detail").asText().contains("DocumentService.getDocumentFile"));
		
		// d2 was saved with null content, and asking for it also yields 500.
		assertEquals(500, get("/document/download/d2").statusCode());
	}
	
	@Test
	void downloadsSelectedDocumentsAsZip() throws Exception {
		save("d1", "a.txt", "hello");
		save("d2", "b.txt", "world");
		save("d3", "c.txt", "other");
		
		Map<String, String> expected = Map.of("a.txt", "hello", "b.txt", "world");
		// Ids come comma-separated; the unknown "nope" is left out of the zip and d3, not asked
		// for, is absent, so only a.txt and b.txt remain.
		HttpResponse<byte[]> response = get("/document/download?documentIds=d1,d2,nope");
		assertEquals(200, response.statusCode());
		assertEquals("attachment; filename=documents.zip", response.headers().firstValue("Content-Disposition").get());
		assertEquals(expected, unzip(response.body()));
		// The repeated-parameter form gives the same zip as the comma form.
		assertEquals(expected, unzip(get("/document/download?documentIds=d1&documentIds=d2").body()));
		
		// Leaving out documentIds altogether gives 400.
		assertEquals(400, get("/document/download").statusCode());
	}
	
	@Test
	void rejectsZipOfBrokenRecords() throws Exception {
		save("d1", "a.txt", "hello");
		save("empty", "e.txt", null);
		save("same", "a.txt", "again");
		save("unnamed", null, "data");
		
		// One record with null content fails the whole zip, even next to a good one.
		assertEquals(500, get("/document/download?documentIds=d1,empty").statusCode());
		// "same" shares the file name a.txt with d1, and ZipOutputStream rejects a duplicate entry
		// name, so the request fails with 500.
		assertEquals(500, get("/document/download?documentIds=d1,same").statusCode());
		HttpResponse<byte[]> response = get("/document/download?documentIds=unnamed");
		assertEquals(400, response.statusCode());
		// A null file name reaches the ZipEntry constructor, which throws on a null name, and that
		// frame appears in the detail of the 400 body.
		assertTrue(json(response).get("detail").asText().contains("ZipEntry.<init>"));
	}
	
	@Test
	void allowsCrossOriginOnlyFromFrontEnd() throws Exception {
		// Only the origin on port 4200 passes the preflight; any other origin, such as port 9999,
		// gets 403.
		assertEquals(200, send("OPTIONS", "/document", "http://localhost:4200").statusCode());
		assertEquals(403, send("OPTIONS", "/document", "http://localhost:9999").statusCode());
	}
	
	@Test
	void describesApi() throws Exception {
		// /v2/api-docs serves the Swagger 2 description, and each path's GET operation carries the
		// summary checked below.
		JsonNode paths = json(get("/v2/api-docs")).get("paths");
		assertEquals("Get all documents list", paths.get("/document").get("get").get("summary").asText());
		assertEquals("will return a single document", paths.get("/document/download/{documentId}").get("get").get("summary").asText());
		assertEquals("Download all documents", paths.get("/document/download").get("get").get("summary").asText());
	}
	
	@Test
	void startsAsWar() {
		// Starts a second, separate application from the builder ServletInitializer.configure
		// returns, with server.port=0 for a free port and the same in-memory Mongo; the try block
		// closes it afterwards.
		SpringApplicationBuilder builder = new ServletInitializer().configure(new SpringApplicationBuilder())
				.properties("server.port=0", "spring.data.mongodb.uri=" + MONGO_URI);
		try(ConfigurableApplicationContext context = builder.run()) {
			assertNotNull(context.getBean(DocumentController.class));
		}
	}
}

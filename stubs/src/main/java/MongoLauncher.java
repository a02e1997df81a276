/*
 * Stand-in for MongoDB, which can't be installed on these machines: starts mongo-java-server with
 * its in-memory backend on localhost, port 27017 unless the first argument names another, and
 * stays up until stopped. Nothing is kept after it stops.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoLauncher {

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("localhost", port);
		System.out.println("MongoDB stand-in listening on localhost:" + port);
		Thread.currentThread().join();
	}
}

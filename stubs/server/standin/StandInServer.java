/*
 * Stand-in for the app's server, which can't be had: a small working replacement that answers the
 * endpoints of the app's BabyUrl on 127.0.0.1, under "/s/". Every
 * answer is computed from its own in-memory state, which starts fresh from seed.json. Each API area
 * is one class (AccountApi, OrderApi, ...); Req is the shared request and envelope helper.
 * Run: java standin.StandInServer [port]  (default 8080); it prints its base URL.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

	private final Map<String, Req.Handler> routes = new HashMap<>();
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private final State state;
	private final HttpServer server;

	private StandInServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		state = State.load();
		AccountApi.register(routes);
		OrderApi.register(routes);
		SwimApi.register(routes);
		GrowthApi.register(routes);
		AlbumApi.register(routes);
		MessageApi.register(routes);
		TestApi.register(routes);
		MediaApi.register(routes);
		ExpertApi.register(routes);
		ConfigApi.register(routes);
		WebPages.register(routes);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/s/", this::handle);
		server.setExecutor(pool); // one thread: the state needs no locks
		server.start();
	}

	/** Starts a server with fresh state from the seed on 127.0.0.1; port 0 takes any free port. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/s/";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	/** Dispatches on the path after "/s/": an exact name, else a prefix route such as "static/". */
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(3);
			Req.Handler h = routes.get(path);
			if (h == null && path.indexOf('/') > 0)
				h = routes.get(path.substring(0, path.indexOf('/') + 1));
			Req r = new Req(ex, state, path);
			Object out;
			try {
				if (h == null)
					throw Req.fail("接口不存在: " + path);
				out = h.handle(r);
			} catch (Req.Fail f) {
				out = new Req.Msg(f.result, f.getMessage(), "");
			} catch (RuntimeException e) {
				e.printStackTrace();
				out = new Req.Msg(2, "服务器内部错误", "");
			}
			if (out != Req.RAW)
				r.json(out);
		} finally {
			ex.close();
		}
	}
}

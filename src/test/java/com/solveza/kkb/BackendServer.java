package com.solveza.kkb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Starts the backend stand-in (stubs/server/BackendStub.java) as its own process when 127.0.0.1:80 does not answer,
 * stops it when the test JVM ends, and makes the admin calls a test uses to set paid state.
 */
public final class BackendServer {

	/** Where the server listens: 127.0.0.1 unless -Dbackend.address names another loopback address. */
	static final String ADDRESS = System.getProperty("backend.address", "127.0.0.1");

	private static Process process;

	private BackendServer() {
	}

	/** Makes sure the server answers; starts it from the JDK running the tests if it doesn't. */
	public static synchronized void start() {
		if (answers()) {
			return;
		}
		try {
			File base = new File(System.getProperty("user.dir"));
			File log = new File(base, "target/backend-" + ADDRESS + ".log");
			log.getParentFile().mkdirs();
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			ProcessBuilder builder = new ProcessBuilder(java, "-Dbackend.address=" + ADDRESS, "stubs/server/BackendStub.java", "stubs/server", "--parent");
			builder.directory(base);
			builder.redirectErrorStream(true);
			builder.redirectOutput(log);
			// stdin stays a pipe: the server ends when it closes, that is when this JVM is gone
			process = builder.start();
			final Process started = process;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					started.destroy();
				}
			});
			for (int i = 0; i < 600 && !answers(); i++) {
				if (!process.isAlive()) {
					throw new IllegalStateException("backend stand-in ended, see " + log);
				}
				Thread.sleep(100);
			}
			if (!answers()) {
				throw new IllegalStateException("backend stand-in does not answer on " + ADDRESS + ":80, see " + log);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean answers() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ADDRESS, 80), 300);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** Restores the server's start state: every user with 0 beans, no VIP, no purchase, no card, no record. */
	public static String reset() {
		return admin("/stub/reset");
	}

	/** Adds beans to a user (written as a charge record). */
	public static String credit(String passid, long beans) {
		return admin("/stub/credit?passid=" + encode(passid) + "&beans=" + beans);
	}

	/** Gives a user 30 days of VIP for a subject, or for every subject when clid is null. */
	public static String vip(String passid, String clid) {
		return admin("/stub/vip?passid=" + encode(passid) + (clid == null ? "" : "&clid=" + encode(clid)));
	}

	/** Makes a recharge card that is worth the given beans once. */
	public static String card(String cardno, String cardpwd, long beans) {
		return admin("/stub/card?cardno=" + encode(cardno) + "&cardpwd=" + encode(cardpwd) + "&beans=" + beans);
	}

	/** Sets the latest app version the server reports (the data file says 2, the app is 1). */
	public static String version(int version) {
		return admin("/stub/version?version=" + version);
	}

	/** GETs an admin path of the server and returns its JSON answer. */
	public static String admin(String pathAndQuery) {
		start();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + ADDRESS + pathAndQuery).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

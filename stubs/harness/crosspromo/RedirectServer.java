package crosspromo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/**
 * Stand-in for the cross-promotion (ad) server that the game's redirect downloader reads from;
 * the service itself is not rebuilt. It serves one redirect on this machine's loopback: "/"
 * answers the image's address and the link, a line each, and "/image.png" a plain image.
 */
public class RedirectServer {

	final HttpServer server;

	public RedirectServer(String link) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] answer = (url() + "image.png\n" + link + "\n").getBytes(StandardCharsets.UTF_8);
		server.createContext("/", ex -> answer(ex, answer));
		byte[] image = image();
		server.createContext("/image.png", ex -> answer(ex, image));
		server.start();
	}

	/** The address the game's "redirectUrl" setting takes. */
	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	static void answer(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] image() throws IOException {
		BufferedImage img = new BufferedImage(300, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x2a7de1));
		g.fillRect(0, 0, 300, 180);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}

// Stand-in for the game's two servers, which no machine here reaches: the score server
// (TP_GET.php, TP_INS.php, TP_UPD.php) and the house-ad server (GET_Anuncios.php, with the images it
// names, taken from the project's own placeholder PNGs). It keeps the records in memory and runs
// on 127.0.0.1 at a free port; arranca() starts it once and points tripeaks.records and
// tripeaks.anuncios at it, unless they are already set.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Servidor {
	static final String[] CAMPOS = {"PJ", "PG", "PP", "CPtoTot", "MPtoTot", "MejCPto", "MejMPto", "MejTmp", "PerTmp", "MejMov", "PerMov"};
	static String base;
	/** What each player's records are, by username. */
	public static final Map<String, Map<String, String>> records = Collections.synchronizedMap(new HashMap<>());
	/** The pages asked for, in order, each with its form's fields. */
	public static final List<String> peticiones = Collections.synchronizedList(new ArrayList<>());

	public static synchronized String arranca() throws IOException {
		if (base == null) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", Servidor::atiende);
			s.start();
			base = "http://127.0.0.1:" + s.getAddress().getPort();
		}
		if (System.getProperty("tripeaks.records") == null)
			System.setProperty("tripeaks.records", base);
		if (System.getProperty("tripeaks.anuncios") == null)
			System.setProperty("tripeaks.anuncios", base);
		return base;
	}

	static Map<String, String> formulario(String cuerpo) {
		Map<String, String> f = new LinkedHashMap<>();
		for (String par : cuerpo.split("&")) {
			int i = par.indexOf('=');
			if (i > 0)
				f.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	static void atiende(HttpExchange h) throws IOException {
		String pagina = h.getRequestURI().getPath();
		Map<String, String> f = formulario(new String(h.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		StringBuilder p = new StringBuilder(pagina);
		f.forEach((k, v) -> p.append(' ').append(k).append('=').append(v));
		peticiones.add(p.toString());
		byte[] respuesta;
		if (pagina.equals("/TP_INS.php") || pagina.equals("/TP_UPD.php")) {
			Map<String, String> r = new LinkedHashMap<>();
			for (String c : CAMPOS)
				r.put(c, f.getOrDefault(c, "0"));
			records.put(f.get("username"), r);
			respuesta = "1".getBytes();
		} else if (pagina.equals("/TP_GET.php")) {
			Map<String, String> r = records.get(f.get("username"));
			StringBuilder json = new StringBuilder();
			if (r != null) {
				for (Map.Entry<String, String> e : r.entrySet())
					json.append(json.length() == 0 ? "{" : ",").append('"').append(e.getKey()).append("\":").append(Long.parseLong(e.getValue()));
				json.append("}\n");
			}
			respuesta = json.toString().getBytes();
		} else if (pagina.equals("/GET_Anuncios.php")) {
			respuesta = ("{\"RutaES\":\"" + base + "/es\",\"RutaEN\":\"" + base + "/en\","
				+ "\"ImagenES\":\"" + base + "/imagenes/admeleleen.png\",\"ImagenEN\":\"" + base + "/imagenes/admelele.png\","
				+ "\"ImagenES2\":\"\",\"ImagenEN2\":\"\",\"admelele\":0}\n").getBytes();
		} else if (pagina.startsWith("/imagenes/") && Files.exists(Paths.get("src/main/res/drawable", pagina.substring(10)))) {
			respuesta = Files.readAllBytes(Paths.get("src/main/res/drawable", pagina.substring(10)));
		} else {
			h.sendResponseHeaders(404, -1);
			h.close();
			return;
		}
		h.sendResponseHeaders(200, respuesta.length == 0 ? -1 : respuesta.length);
		try (OutputStream o = h.getResponseBody()) {
			o.write(respuesta);
		}
	}
}

package standin.yingshi;

import com.sun.net.httpserver.HttpExchange;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandIns;

/**
 * Stand-in for the Ezviz cloud's web pages: the login page (yingshi-auth), a form of account and
 * password checked by EzvizAPI.signIn that redirects with access_token and uid in the fragment,
 * and the download of the SDK's native library archive (download/yingshi-sdk.zip), a zip built
 * here whose library holds no code. It opens the demo account ACCOUNT / PASSWORD with two online
 * cameras, CAMERAS (serial, name, verification code).
 */
public final class YingshiCloud {
	static final String LIBRARY = "armeabi/libezviz_stand_in.so";
	public static final String ACCOUNT = "13700000000", PASSWORD = "123456";
	public static final String[][] CAMERAS = {{"C60000001", "客厅", "ABCDEF"}, {"C60000002", "门口", "BCDEFG"}};

	private YingshiCloud() {
	}

	public static void register() {
		EzvizAPI.getInstance().setAccount(ACCOUNT, PASSWORD);
		for (String[] c : CAMERAS) {
			CameraInfo camera = new CameraInfo();
			camera.setCameraId(c[0]);
			camera.setDeviceId(c[0]);
			camera.setDeviceSerial(c[0]);
			camera.setCameraName(c[1]);
			camera.setStatus(1);
			EzvizAPI.getInstance().addCamera(camera, c[2]);
		}
		StandIns.handle("/yingshi-auth", YingshiCloud::login);
		StandIns.handle("/download/yingshi-sdk.zip", exchange -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry(LIBRARY));
				zip.write(("Ezviz SDK stand-in, " + EzvizAPI.class.getName()).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, bytes.size());
			try (OutputStream out = exchange.getResponseBody()) {
				bytes.writeTo(out);
			}
		});
	}

	private static void login(HttpExchange exchange) throws IOException {
		String error = "";
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = StandIns.params(exchange, StandIns.body(exchange));
			String account = form.get("account");
			try {
				String token = EzvizAPI.getInstance().signIn(account, form.get("password") != null ? form.get("password") : "");
				exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
						+ "/yingshi-auth#access_token=" + token + "&uid=" + EzvizAPI.getInstance().getUserId());
				exchange.sendResponseHeaders(302, -1);
				exchange.close();
				return;
			} catch (BaseException e) {
				error = "<p>" + e.getMessage() + "</p>";
			}
		}
		StandIns.reply(exchange, 200, "text/html", "<html><body><h3>萤石帐号登录</h3>" + error
				+ "<form method=\"post\" action=\"/yingshi-auth\">"
				+ "<input name=\"account\" placeholder=\"手机号\"><input name=\"password\" type=\"password\">"
				+ "<button type=\"submit\">登录</button></form></body></html>");
	}
}

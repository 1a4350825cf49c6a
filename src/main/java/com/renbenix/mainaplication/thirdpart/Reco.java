/*
 * Switches a plug over TCP at the given host, with the port taken from a string resource. Commands
 * are AT-style text sent from background threads. Each command first goes through the long-lived
 * TcpClient and falls back to a one-shot socket in sendCommand; selected changes only when one of
 * them succeeds. Energy is fetched once at construction from a seven-field reply, and every
 * outcome schedules a status refresh.
 */
package com.renbenix.mainaplication.thirdpart;

import android.text.format.DateFormat;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.TcpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.ISwticthEnergy;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;

public class Reco extends DeviceObjs implements ISwitchDevice, ISwticthEnergy {
	TcpClient tcpClient;

	public Reco(String deviceName) {
		super(deviceName);
	}

	int energy = 0;
	private String host;
	private int port;

	public Reco(String deviceName, String hosts) {
		super(deviceName, hosts, DeviceTypes.RECO);
		// The port is parsed even when hosts is null; a non-numeric resource makes parseInt throw.
		port = Integer.parseInt(MyApplication.context.getString(R.string.reco_tcp_port));
		host = hosts;
		if (hosts != null) {
			tcpClient = new TcpClient(hosts, port);
			tcpClient.setonReciver(new TcpClient.onGetData() {

				@Override
				public void onGetdata(byte[] data) {
					// Incoming TcpClient data is only logged, never parsed into state.
					LogManager.e(new String(data));
				}
			});
			refreshEnergy();
		}
	}

	/**
	 * Returns the first reply line, or null when host is null, an IOException occurs, or the
	 * stream ends before any line.
	 */
	private String sendCommand(byte[] commandBytes) {
		Socket socket = new Socket();
		try {
			if (host != null) {
				// The connect attempt gives up after 5000 ms.
				socket.connect(new InetSocketAddress(host, port), 5000);
				socket.getOutputStream().write(commandBytes);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(socket.getInputStream()));
				String response = reader.readLine();
				reader.close();
				socket.close();
				return response;
			}
		} catch (IOException e) {
			LogManager.printStackTrace(e);
		} finally {
			try {
				// Runs on every path, including after the explicit close above, which Socket
				// permits.
				socket.close();
			} catch (IOException e) {
				LogManager.printStackTrace(e);
			}
		}
		return null;
	}

	private void refreshEnergy() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// "<CR><LF>" is sent as literal text, not as control characters.
				String response = sendCommand("AT+YZOUT<CR><LF>".getBytes());
				if (response != null) {
					LogManager.e("refresh" + " " + response);
					String[] resultArray = response.split(",");
					// For example, a reply "a,b,c,12.5,3.2,d,e" gives 12.5 + 3.2 = 15.7, cast to
					// 15. Any other field count leaves energy unchanged, though status is still
					// scheduled.
					if (resultArray.length == 7) {
						float p = Float.valueOf(resultArray[3]);
						float s = Float.valueOf(resultArray[4]);
						energy = (int) (p + s);
					}
					CustomBusProvider.scheduleDevicesStatus();
				}
			}
		}).start();

	}

	@Override
	public void changeStatus() {
		LogManager.e(host);
		// Toggles from the cached flag, not from a device query.
		if (selected) {
			shutdown();
		} else {
			open();
		}
	}

	@Override
	public int getEnergy() {
		return energy;
	}

	@Override
	public boolean isOpened() {
		return selected;
	}

	@Override
	public void open() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String command = "AT+YZSWITCH=1,on,TIME<CR><LF>";
				// TIME becomes the current time as yyyyMMddHHmm.
				command = command.replace("TIME", DateFormat.format(
						"yyyyMMddHHmm", Calendar.getInstance()) + "");
				// && binds tighter than ||, so the one-shot socket is tried only when tcpClient is
				// null or its send returns false.
				if (tcpClient != null && tcpClient.send(command.getBytes())
						|| sendCommand(command.getBytes()) != null) {
					selected = true;
					CustomBusProvider.scheduleDevicesStatus();
				}

			}

		}).start();

	}

	public void initPointcuts() {
		try {
			// With no host, tcpClient is null and the resulting exception is caught and logged.
			tcpClient.disConnect();
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
	}

	@Override
	public void shutdown() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String command = "AT+YZSWITCH=1,off,TIME<CR><LF>";
				command = command.replace("TIME", DateFormat.format(
						"yyyyMMddHHmm", Calendar.getInstance()) + "");
				// Same fallback order as open; success marks the plug off.
				if (tcpClient != null && tcpClient.send(command.getBytes())
						|| sendCommand(command.getBytes()) != null) {
					selected = false;
					CustomBusProvider.scheduleDevicesStatus();
				}

			}
		}).start();
	}
}

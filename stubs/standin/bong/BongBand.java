package standin.bong;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for a Bong band with its phone app, which broadcasts each event of the band as
 * "cn.bong.android.action.msg" with msg_type "event" and msg_body {0, event} (6-11 gestures, 12
 * and 13 falling asleep and waking, 14 and 15 the band put on and taken off).
 */
public final class BongBand {

	private BongBand() {
	}

	public static void event(Context context, int event) {
		context.sendBroadcast(new Intent("cn.bong.android.action.msg").putExtra("msg_type", "event")
				.putExtra("msg_body", new byte[] {0, (byte) event}));
	}
}

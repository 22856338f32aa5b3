/*
 * Part of the cloud stand-in: the add-device endpoints (ServerSoundConfigUtils). GET /api/mkWave
 * ?wifiName=&wifiPwd= makes the sound a speaker in sound-pairing mode listens for and answers
 * {"ret":0,"msg":<its URL>}; GET /api/wave with the same parameters serves it: a short mono 16-bit
 * PCM WAV, a 100 ms start tone at 500 Hz, then 60 ms per byte of "<name>@<password>" (UTF-8) at
 * 1000 + 20 * byte Hz.
 */
package standin.cloud;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class BindApis {

    private static final int RATE = 16000;

    private BindApis() {
    }

    static void register(CloudStandIn cloud) {
        cloud.api("/api/mkWave", true, BindApis::mkWave);
        cloud.api("/api/wave", true, BindApis::wave);
    }

    private static JsonObject mkWave(CloudStandIn.Req r) {
        if (r.p("wifiName").isEmpty()) {
            return CloudStandIn.err(-1, "wifiName is empty");
        }
        try {
            return CloudStandIn.err(0, "http://tdevice.soundbox.example/api/wave?wifiName="
                    + URLEncoder.encode(r.p("wifiName"), "UTF-8") + "&wifiPwd=" + URLEncoder.encode(r.p("wifiPwd"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject wave(CloudStandIn.Req r) {
        byte[] text = (r.p("wifiName") + "@" + r.p("wifiPwd")).getBytes(StandardCharsets.UTF_8);
        int tone = RATE * 60 / 1000;
        int start = RATE / 10;
        int samples = start + tone * text.length;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double hz = i < start ? 500 : 1000 + 20 * (text[(i - start) / tone] & 0xFF);
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / RATE)));
        }
        r.raw = b.array();
        r.rawType = "audio/wav";
        return null;
    }
}

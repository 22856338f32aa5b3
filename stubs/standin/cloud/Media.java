/*
 * Part of the cloud stand-in: the playable files its catalogues name. GET /media/<name>.wav (any
 * name) answers a short mono 16-bit PCM WAV made for that name: a tone whose pitch follows the
 * name, so two songs give different bytes. Its URL, as the app and a speaker stand-in reach it
 * through the setting, is url(name).
 */
package standin.cloud;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class Media {

    static final int RATE = 8000;

    private Media() {
    }

    /** The original URL of a catalogue file: the app routes it to the stand-in through the setting. */
    static String url(String name) {
        return "http://media.provider.example/media/" + name + ".wav";
    }

    static com.google.gson.JsonObject file(CloudStandIn.Req r) {
        String name = r.path.substring("/media/".length());
        r.raw = wav(name, 2);
        r.rawType = "audio/wav";
        return null;
    }

    /** seconds of a sine tone between 220 and 880 Hz, chosen by the name. */
    static byte[] wav(String name, int seconds) {
        int samples = RATE * seconds;
        double hz = 220 + Math.floorMod(name.hashCode(), 660);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / RATE)));
        }
        return b.array();
    }
}

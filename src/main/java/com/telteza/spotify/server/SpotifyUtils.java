/*
 * Static helpers for streaming audio through the local server. They build a 44-byte header for
 * 16-bit PCM WAV data, dump bytes as hex, parse HTTP Range values and split URIs at their colons.
 * They also map between Spotify URIs and the server's .wav URLs: formUrl builds the URL that
 * paraseSpotifyURI and paraseUri take apart again.
 */
package com.telteza.spotify.server;

import android.util.Log;

import com.telteza.spotify.api.SpotifyShare;

public class SpotifyUtils {

    /**
     * Public and non-final; every d call logs under this tag.
     */
    public static String TAG = "SpotifyDebug";
    private static final   short PCM_LEN = 16;
    private static final int WAV_HEAD = 44;
    /**
     * wav header文件初始化
     * @param byteRate 采样率
     * @param channel 通道
     * @param totalLen 数据长度
     */
    public static byte[] wavAudioHeadFormat( int byteRate, int channel , long totalLen){
        // Fields are written little-endian in RIFF order: RIFF size, WAVE, a 16-byte fmt chunk,
        // PCM tag 1, channels, the byteRate argument in the sample-rate slot, computed bytes per
        // second, block align, bits, then data and its length.
        byte[] wavHead = new byte[WAV_HEAD];
        int index = 0;
        String fccid = "RIFF";
        // The RIFF size leaves out the 8 bytes of RIFF id and size field, so it is 44 - 8 = 36
        // plus the data length.
        long first_totalLen_value = totalLen + 36;
        int channels = channel;
        int bits = PCM_LEN;
        // Bytes per second: for 44100 and 2 channels, 44100 * 2 * 16 / 8 = 176400, with block
        // align 2 * 2 = 4.
        long byterate = byteRate * channels * bits / 8;
        String fmt_format = "fmt ";
        int dwFmtSize = 16;
        int align = 2 * channel;
        // Holds the bits per sample, 16, written at the end of the fmt chunk.
        int byte_pCSecond = bits;
        String dataid = "data";

        for (int i=0; i<fccid.length(); i++){
            wavHead[index] = (byte)(fccid.charAt(i) & 0xff);
            index += 1;
        }
        for (int i=0,shift=0; i<4; i++) {
            wavHead[index++] = (byte)((first_totalLen_value >>shift) & 0xffL);
            shift += 8;
        }
        fccid = "WAVE";
        for (int i=0; i<fccid.length(); i++){
            wavHead[index] = (byte)(fccid.charAt(i) & 0xff);
            index += 1;
        }
        for (int i=0; i<fmt_format.length(); i++){
            wavHead[index] = (byte)(fmt_format.charAt(i) & 0xff);
            index += 1;
        }
        for (int i=0,shift=0; i<4; i++){
            wavHead[index ++] = (byte)((dwFmtSize >> shift) & 0xff);
            shift += 8;
        }
        wavHead[index ++] = (byte)(0x01);
        wavHead[index ++] = (byte)(0x0);
        d("channel is :" + channel);
        for (int i=0,shift=0; i<2; i++){
            wavHead[index ++] = (byte)((channel >> shift) & 0xff);
            shift += 8;
        }
        for (int i=0,shift=0; i<4; i++){
            wavHead[index ++] = (byte)((byteRate >> shift) & 0xff);
            shift += 8;
        }
        for (int i=0,shift=0; i<4; i++){
            wavHead[index ++] = (byte)((byterate >> shift) & 0xff);
            shift += 8;
        }
        for (int i=0,shift=0; i<2; i++){
            wavHead[index ++] = (byte)((align >> shift) & 0xff);
            shift += 8;
        }
        for (int i=0,shift=0; i<2; i++) {
            wavHead[index++] = (byte)((byte_pCSecond >> shift) & 0xff);
            shift += 8;
        }
        for (int i=0,shift=0; i<dataid.length(); i++){
            wavHead[index ++] = (byte)((dataid.charAt(i)) & 0xff);
            shift += 8;
        }
        for (int i=0,shift=0; i<4; i++){
            // Data chunk size; only the low 32 bits of totalLen are written.
            wavHead[index ++] = (byte)((totalLen >> shift) & 0xffL);
            shift += 8;
        }
        d("wav head is:" + printHexString(wavHead));
        return wavHead;
    }

    public static String printHexString( byte[] b) {
        String  hexString = "";
        for (int i = 0; i < b.length; i++) {
            // Each byte becomes two lowercase hex digits, zero-padded: {0x0A, 0xFF} gives "0aff",
            // and an empty array gives an empty string.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString += hex;
        }
        return hexString;
    }

    private short[] byteArray2short(byte [] byteData)
    {
        short[] data = new short[byteData.length/2];

        for(int i=0; i<(byteData.length/2); i++)
        {
            // Pairs are little-endian: bytes 0x34, 0x12 give 0x1234. Masking keeps the low byte
            // from sign-extending, and an odd final byte is dropped.
            data[i] = (short) ((((short)byteData[i*2+1])<<8 & 0xff00)|((short)byteData[i*2] & 0xff));
        }
        return data;
    }

    public static String[] paraseSpotifyURI(String sourceUri){

        if (sourceUri == null)
            return null;
        // Returns null for null input, and ["",""] unless the path splits into exactly four
        // dash-separated parts.
        String[] result = {"",""};
        if(sourceUri.startsWith("/"))
            sourceUri = sourceUri.substring(1);

        String[] splitArray = sourceUri.split("-");
        if (splitArray != null && splitArray.length == 4){
            for (int i=0; i<splitArray.length-1; i++){
                if (i == splitArray.length-2){
                    // The first three parts are joined with colons and the last is cut at its
                    // first dot, so "/spotify-track-abc-215000.wav" gives "spotify:track:abc" and
                    // "215000".
                    result[0] += splitArray[i];
                }else
                    result[0] += splitArray[i] + ":";
            }
            String[] subS = splitArray[splitArray.length-1].split(("\\."));
            if (subS != null && subS.length > 0){
                result[1] = subS[0];
            }
        }
        return result;
    }

    /**
     * 从HTTP请求头中获取range请求的起始点
     *
     * @param range_value
     *            范围请求的数值,例如: range:bytes=0-1023
     * @return range请求的起始点
     */
    public static long getStartRange(String range_value) {
        int start1;
        int start2;
        long start = 0;
        String start_str = null;
        // Starts just after "bytes=": for "range:bytes=0-1023" that is 6 + 6 = 12, and the first
        // dash is at 13, giving "0". Without "bytes=", indexOf returns -1 and the start index is
        // 5.
        start1 = range_value.indexOf("bytes=") + 6;
        start2 = range_value.indexOf("-");
        if (start1 < start2) {
            start_str = range_value.substring(start1, start2);
        }
        Log.d("test", "start1 = " + start1 + ",start2 = " + start2 + ",start_str ="
                + start_str);
        if (start_str != null)
            try {
                // A missing or non-numeric value leaves the result at 0.
                start = Long.parseLong(start_str);
            } catch (Exception e) {
            }
        return start;
    }

    /**
     * 从HTTP请求头中获取range请求的结束点
     *
     * @param range_value
     *            范围请求的数值,例如: range:bytes=0-1023
     * @return range请求的结束点
     */
    public static long getEndRange(String range_value) {
        int end1;
        int end2;
        long end = 0;
        String end_str = null;
        // Takes everything after the first dash: "bytes=500-999" gives 999. An open range such as
        // "bytes=500-" gives 0, and so does text that is not a number. With no dash at all, the
        // whole string is parsed, which also yields 0 here.
        end1 = range_value.indexOf("-") + 1;
        end2 = range_value.length();
        if (end1 < end2) {
            end_str = range_value.substring(end1, end2);
        }
        Log.d("test", "end1 = " + end1+",end2="+end2+",end_str ="
                + end_str);
        if (end_str != null)
            try {
                end = Long.parseLong(end_str);
            } catch (Exception e) {
            }

        return end;
    }

    /**
     * 调试使用
     */
    public static void d(String msg){
        Log.d(TAG, msg);
    }

    public static String formUrl(String uri, int dur){
        String dashedUri = uri.replaceAll(":", "-");
        String ip = SpotifyShare.getInstance().getServerAddr();
        int port = SpotifyShare.getInstance().getServerPort();
        return "http://" + ip + ":" + port + "/" + dashedUri + "-" + dur + ".wav";
    }

    public static String paraseUri(String url){
        String uri = "";
        if (url != null){
            int pos = url.indexOf("spotify");
            // pos must be above 0, so a string starting with "spotify" yields an empty URI. The
            // final character is dropped before cutting at the last dash:
            // ".../spotify-track-abc-215000.wav" becomes "spotify-track-abc-215000.wa", then
            // "spotify:track:abc".
            if (pos > 0 && pos < url.length()-1){
                uri = url.substring(pos, url.length()-1);
                pos = uri.lastIndexOf("-");
                if (pos > 0 && pos < uri.length()-1){
                    uri = uri.substring(0, pos);
                    uri = uri.replaceAll("-", ":");
                }
            }
        }
        d("Uri is:" + uri);
        return uri;
    }

    public static String getUriId(String uri){
        String id = "";
        int pos = uri.lastIndexOf(":");
        // Text after the last colon, or empty when there is none: "spotify:track:abc" gives "abc".
        if (pos >= 0)
            id = uri.substring(pos + 1);
        return id;
    }

    public static String getUserId(String uri){
        String userId = "spotify";
        int pos = uri.indexOf(":");
        // Text before the first colon, or "spotify" when the string has no colon.
        if (pos >= 0)
            userId = uri.substring(0, pos);
        return userId;
    }
}

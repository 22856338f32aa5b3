package com.telteza.spotify.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Serves one speaker connection: reads the HTTP request for
 * /spotify-track-&lt;id&gt;-&lt;durationMs&gt;.wav, reports the track URI and byte range to the
 * manager (which starts or seeks playback), then answers with a WAV stream.
 * <p>
 * A request with a Range header streams: the 44-byte WAV header (the part at or after the range
 * start) followed by every PCM chunk the manager hands over through setInputData, until the
 * announced length is sent or the connection closes. After each chunk the worker clears its
 * sending flag so the manager hands it the next one. A request without Range (or a HEAD) only
 * gets the headers, once the audio format is known, plus the WAV header for a GET.
 */
public class WorkerThread extends Thread {
    private static final int WAV_HEAD = 44;

    private final Socket mSocket;
    private volatile WorkerThreadMannager mMannager;
    private volatile boolean mOpen = true;
    private volatile boolean mHasRange;
    private volatile boolean mSending;
    private volatile String mUri;

    // guarded by this
    private boolean mFormatSet;
    private int mSampleRate;
    private int mChannel;
    private long mDataLength;
    private InputStream mInput;

    public WorkerThread(Socket socket) {
        mSocket = socket;
    }

    public void setMannager(WorkerThreadMannager mannager) {
        mMannager = mannager;
    }

    public boolean isOpen() {
        return mOpen && !mSocket.isClosed();
    }

    public boolean hasRange() {
        return mHasRange;
    }

    public boolean isSending() {
        return mSending;
    }

    public void setSending(boolean sending) {
        mSending = sending;
    }

    /**
     * duration is the track's PCM length in bytes.
     */
    public synchronized void setAudioFormat(int sampleRate, int channel, long duration) {
        mSampleRate = sampleRate;
        mChannel = channel;
        mDataLength = duration;
        mFormatSet = true;
        notifyAll();
    }

    /**
     * The next PCM chunk (16-bit little-endian) to send; replaces one not yet taken.
     */
    public synchronized void setInputData(InputStream data) {
        mInput = data;
        notifyAll();
    }

    /**
     * The Spotify URI this connection asked for ("spotify:track:ID"), null until the request has
     * been read.
     */
    public String getUri() {
        return mUri;
    }

    public void closeConn() throws IOException {
        mOpen = false;
        synchronized (this) {
            notifyAll();
        }
        mSocket.close();
    }

    @Override
    public void run() {
        try {
            serve();
        } catch (Exception e) {
            SpotifyUtils.d(this + " ended: " + e.getMessage());
        } finally {
            try {
                closeConn();
            } catch (IOException e) {
                SpotifyUtils.d(e.getMessage());
            }
            mannager().RemoveClient(this);
        }
    }

    private WorkerThreadMannager mannager() {
        WorkerThreadMannager m = mMannager;
        return m != null ? m : WorkerThreadMannager.getInstance();
    }

    private void serve() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "ISO-8859-1"));
        OutputStream out = mSocket.getOutputStream();
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        String[] parts = requestLine.trim().split("\\s+");
        Method method = parts.length > 1 ? Method.lookup(parts[0]) : null;
        String range = null;
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                range = line.substring(colon + 1).trim();
            }
        }
        SpotifyUtils.d(this + " request: " + requestLine + " range: " + range);
        if (method != Method.GET && method != Method.HEAD) {
            sendError(out, "405 Method Not Allowed");
            return;
        }
        String path = parts[1];
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String[] track = SpotifyUtils.paraseSpotifyURI(path);
        if (track == null || track[0].isEmpty()) {
            sendError(out, "404 Not Found");
            return;
        }
        int totalTime;
        try {
            totalTime = Integer.parseInt(track[1]);
        } catch (NumberFormatException e) {
            totalTime = 0;
        }
        long start = range != null ? SpotifyUtils.getStartRange(range) : 0;
        mUri = track[0];
        mHasRange = range != null && method == Method.GET;
        mannager().setUri(mUri, totalTime, start);
        if (mHasRange) {
            stream(out, start);
        } else {
            sendHead(out, method == Method.GET);
        }
    }

    /**
     * Headers and WAV header for a request without Range, once the manager has told the format.
     */
    private void sendHead(OutputStream out, boolean withBody) throws IOException {
        synchronized (this) {
            while (mOpen && !mFormatSet) {
                waitQuietly();
            }
        }
        if (!mOpen) {
            return;
        }
        long total = WAV_HEAD + mDataLength;
        String headers = "HTTP/1.1 200 OK\r\n"
                + "Content-Type: " + Constants.MIME_MEDIA + "\r\n"
                + "Accept-Ranges: bytes\r\n"
                + (mDataLength > 0 ? "Content-Length: " + total + "\r\n" : "")
                + "Connection: close\r\n\r\n";
        out.write(headers.getBytes("ISO-8859-1"));
        if (withBody) {
            out.write(SpotifyUtils.wavAudioHeadFormat(mSampleRate, mChannel, mDataLength));
        }
        out.flush();
    }

    /**
     * Streams from byte offset start of the WAV file. The headers go out with the first PCM chunk,
     * when the manager has set the format; chunks handed over while the manager is seeking belong
     * to the old position and are dropped.
     */
    private void stream(OutputStream out, long start) throws IOException {
        boolean headSent = false;
        long remaining = -1;
        byte[] buf = new byte[8192];
        while (true) {
            InputStream data = takeInput();
            if (data == null) {
                return;
            }
            if (mannager().isSeek()) {
                setSending(false);
                continue;
            }
            if (!headSent) {
                headSent = true;
                long total = WAV_HEAD + mDataLength;
                if (mDataLength > 0 && start >= total) {
                    sendStatus(out, "416 Range Not Satisfiable", "Content-Range: bytes */" + total + "\r\n");
                    return;
                }
                StringBuilder headers = new StringBuilder();
                if (mDataLength > 0) {
                    remaining = total - start;
                    headers.append("HTTP/1.1 206 Partial Content\r\n")
                            .append("Content-Range: bytes ").append(start).append('-').append(total - 1)
                            .append('/').append(total).append("\r\n")
                            .append("Content-Length: ").append(remaining).append("\r\n");
                } else {
                    headers.append("HTTP/1.1 200 OK\r\n");
                }
                headers.append("Content-Type: ").append(Constants.MIME_MEDIA).append("\r\n")
                        .append("Accept-Ranges: bytes\r\n")
                        .append("Connection: close\r\n\r\n");
                out.write(headers.toString().getBytes("ISO-8859-1"));
                if (start < WAV_HEAD) {
                    byte[] head = SpotifyUtils.wavAudioHeadFormat(mSampleRate, mChannel, mDataLength);
                    int skip = (int) start;
                    out.write(head, skip, WAV_HEAD - skip);
                    if (remaining > 0) {
                        remaining -= WAV_HEAD - skip;
                    }
                }
            }
            int n;
            while (remaining != 0 && (n = data.read(buf)) > 0) {
                if (remaining > 0 && n > remaining) {
                    n = (int) remaining;
                }
                out.write(buf, 0, n);
                if (remaining > 0) {
                    remaining -= n;
                }
            }
            out.flush();
            setSending(false);
            if (remaining == 0) {
                return;
            }
        }
    }

    /**
     * Waits for the next chunk and takes it; null once the connection is closed.
     */
    private synchronized InputStream takeInput() {
        while (mOpen && mInput == null) {
            waitQuietly();
        }
        InputStream data = mInput;
        mInput = null;
        return mOpen ? data : null;
    }

    private void waitQuietly() {
        try {
            wait(1000);
        } catch (InterruptedException e) {
            mOpen = false;
        }
    }

    private void sendError(OutputStream out, String status) throws IOException {
        sendStatus(out, status, "");
    }

    private void sendStatus(OutputStream out, String status, String extraHeaders) throws IOException {
        String response = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: " + Constants.MIME_PLAINTEXT + "\r\n"
                + extraHeaders
                + "Content-Length: 0\r\n"
                + "Connection: close\r\n\r\n";
        out.write(response.getBytes("ISO-8859-1"));
        out.flush();
    }
}

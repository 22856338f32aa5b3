/*
 * Runs an HTTP server whose handlers bound clients add and remove through LocalBinder. onCreate
 * opens the server socket and starts the accept loop on the worker pool, and each accepted socket
 * becomes a pool task that serves requests on one connection until it closes. The handler registry
 * is shared by binder calls and every connection thread. The set of open connections lets
 * onDestroy cut all of them off after closing the server socket.
 */
package com.lanvitia.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpRequestHandlerResolver;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP server on a free TCP port, living as long as the service. Each connection is served on its
 * own thread with keep-alive; requests go to the handler registered for their path, or get 404.
 */
public class HttpServerServiceImpl extends Service {

    private static final String TAG = "HttpServerServiceImpl";
    // Idle keep-alive connections are closed after this time
    private static final int SO_TIMEOUT_MS = 30000;

    /**
     * Every register, unregister and lookup holds this object's lock, since binder calls and
     * connection threads reach it at the same time.
     */
    private final HttpRequestHandlerRegistry handlers = new HttpRequestHandlerRegistry();
    /**
     * Each serve call adds its own connection here and removes it when done, so onDestroy can shut
     * the ones still open.
     */
    private final Set<DefaultHttpServerConnection> connections =
            Collections.synchronizedSet(new HashSet<DefaultHttpServerConnection>());
    private final IBinder binder = new LocalBinder();
    /**
     * Null when opening failed; no accept loop runs then and getLocalPort gives -1.
     */
    private ServerSocket serverSocket;
    /**
     * A cached pool that runs the accept loop plus one task per connection, with no bound on their
     * number.
     */
    private ExecutorService workers;

    public class LocalBinder extends Binder implements HttpServerService {

        @Override
        public int getLocalPort() {
            return serverSocket != null ? serverSocket.getLocalPort() : -1;
        }

        @Override
        public void addHandler(String pattern, HttpRequestHandler handler) {
            synchronized (handlers) {
                handlers.register(pattern, handler);
            }
        }

        @Override
        public void removeHandler(String pattern) {
            synchronized (handlers) {
                handlers.unregister(pattern);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Made before the socket is opened, so the shutdownNow in onDestroy has a pool even when
        // opening fails.
        workers = Executors.newCachedThreadPool();
        try {
            // Port 0 lets the system pick a free port, which clients read through getLocalPort.
            serverSocket = new ServerSocket(0);
        } catch (IOException e) {
            Log.e(TAG, "cannot open the server socket", e);
            return;
        }
        final ServerSocket socket = serverSocket;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop(socket);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serverSocket != null) {
            try {
                // Makes the blocked accept throw, which ends acceptLoop.
                serverSocket.close();
            } catch (IOException ignored) {
            }
        }
        // A synchronized set must be locked while it is iterated; shutting a connection makes its
        // serve loop fail, and that thread's remove then waits for this lock to be released.
        synchronized (connections) {
            for (DefaultHttpServerConnection connection : connections) {
                try {
                    connection.shutdown();
                } catch (IOException ignored) {
                }
            }
        }
        // After this, execute rejects new work, the case acceptLoop catches as a RuntimeException.
        workers.shutdownNow();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Ends when the server socket is closed
    private void acceptLoop(ServerSocket socket) {
        try {
            while (true) {
                final Socket client = socket.accept();
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
            }
        } catch (IOException e) {
            Log.d(TAG, "server socket closed: " + e);
        } catch (RuntimeException e) {
            // the pool rejects new work after onDestroy
            Log.d(TAG, "accept loop ended: " + e);
        }
    }

    private void serve(Socket client) {
        // Built for each connection; the 30-second SO_TIMEOUT takes effect when the connection is
        // bound.
        HttpParams params = new BasicHttpParams();
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT_MS);
        params.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
        // ResponseServer writes this value into the Server header of each response.
        params.setParameter(CoreProtocolPNames.ORIGIN_SERVER, "MediaServer/1.0");

        BasicHttpProcessor processor = new BasicHttpProcessor();
        processor.addInterceptor(new ResponseDate());
        processor.addInterceptor(new ResponseServer());
        // Derives Content-Length or Transfer-Encoding from the response entity.
        processor.addInterceptor(new ResponseContent());
        processor.addInterceptor(new ResponseConnControl());

        // DefaultConnectionReuseStrategy decides after each response whether the connection stays
        // open for another request.
        HttpService service = new HttpService(processor, new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());
        service.setParams(params);
        service.setHandlerResolver(new HttpRequestHandlerResolver() {
            @Override
            public HttpRequestHandler lookup(String requestURI) {
                // Takes the same lock as addHandler and removeHandler, so a lookup never sees a
                // registration half done.
                synchronized (handlers) {
                    return handlers.lookup(requestURI);
                }
            }
        });

        DefaultHttpServerConnection connection = new DefaultHttpServerConnection();
        // Added before bind, so onDestroy can shut down a connection that is still being set up.
        connections.add(connection);
        try {
            connection.bind(client, params);
            // One context shared by every request on this connection.
            BasicHttpContext context = new BasicHttpContext();
            while (connection.isOpen()) {
                service.handleRequest(connection, context);
            }
        } catch (IOException | HttpException e) {
            // closed by the client, idle timeout, or a malformed request
        } finally {
            // Runs on every exit path, so the set holds only connections that are still being
            // served.
            connections.remove(connection);
            try {
                connection.shutdown();
            } catch (IOException ignored) {
            }
        }
    }
}

/*
 * Runs an Android service that shares the device's MediaStore content over HTTP and announces it
 * as a UPnP media server. onCreate builds two ServiceConnection objects, registers content
 * observers, then binds to an HTTP server service and a UPnP service. Once connected, the HTTP
 * connection installs the shared MediaStoreContent as the handler for all paths, and the UPnP
 * connection adds the MediaServer device to the registry. The upnpService field, written by the
 * UPnP connection, is read by the client binder and by MessageHandler, which refreshes remote
 * devices every minute. onDestroy stops that loop and undoes both bindings.
 */
package com.lanvitia.mediaserver;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanvitia.content.MediaStoreContent;
import com.lanvitia.content.MediaStoreItem;
import com.lanvitia.content.URLBuilder;
import com.lanvitia.dlna.HomeSharedUpnpService;
import com.lanvitia.httpserver.AndroidLocalInetAddressResolver;
import com.lanvitia.httpserver.HttpServerService;
import com.lanvitia.httpserver.HttpServerServiceImpl;
import com.lanvitia.httpserver.LocalInetAddressResolver;

import java.net.InetAddress;
import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.seamless.util.URIUtil;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

public class MediaServerServiceImpl extends Service {

    private static final String TAG = "MediaServerServiceImpl";
    /**
     * java.util.logging logger named after the MediaServerService interface, used for the
     * fine-level bind and unbind traces.
     */
    final private static Logger log = Logger.getLogger(MediaServerService.class.getName());

    private static final int NOTIFICATION_ID = 1;
    /**
     * Set when the UPnP binding connects and cleared on disconnect or prepareUnbind; every reader
     * checks it for null, and when it is null no registry work is done.
     */
    private AndroidUpnpService upnpService = null;
    
	// Periodically refreshes the remote devices in the registry while the UPnP service is bound
	private class MessageHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Only MSG_FLUSH_UPNP is handled here; each pass calls update on every remote device
			// identity in the registry and then reschedules itself, so the loop repeats every
			// minute.
			if(msg.what == MSG_FLUSH_UPNP){
				if(upnpService != null){
					Collection<Device> devices = upnpService.getRegistry().getDevices();
					for(Device device : devices){
						// Local devices, such as this server's own, are skipped; only a
						// RemoteDevice has an identity that can be cast to RemoteDeviceIdentity
						// for update.
						if(null != device && device instanceof RemoteDevice){
							upnpService.getRegistry().update((RemoteDeviceIdentity)device.getIdentity());
						}
					}
					// Rescheduling happens only inside the non-null branch, so a pass that finds
					// no UPnP service ends the loop; only a new UPnP onServiceConnected starts it
					// again.
					mMsgHandler.sendEmptyMessageDelayed(MSG_FLUSH_UPNP, FLUSH_DEVICES_TIME);
				}
			}else{
				super.handleMessage(msg);
			}
		}
		/**
		 * Message code for the refresh loop; onDestroy removes pending messages by this code.
		 */
		private static final int MSG_FLUSH_UPNP = 0x01200008;
	
	}
	/**
	 * Refresh period in milliseconds: 1000*60 = 60000, one minute.
	 */
	private static final int FLUSH_DEVICES_TIME = 1000*60;
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it uses the looper of the
	 * thread running onCreate, and refreshes run on that thread.
	 */
	private MessageHandler mMsgHandler = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The handler must exist before the UPnP binding is requested, because the UPnP
		// onServiceConnected posts the first refresh message to it.
		mMsgHandler = new MessageHandler();
		WifiManager wifiManager = (WifiManager)getSystemService( Context.WIFI_SERVICE);
        // The Wi-Fi based resolver supplies the local address that getURL puts into content URLs.
        AndroidLocalInetAddressResolver localAddressResolver =
                new AndroidLocalInetAddressResolver(wifiManager);
        // The content connection is built first because the MediaServer handed to the UPnP
        // connection is created from its MediaStoreContent.
        contentHttpServerConnection = 
        		new ContentHttpServerConnection(this, localAddressResolver);
        upnpServiceConnection =
                new UpnpServiceConnection(
                        new MediaServer(contentHttpServerConnection.getContent())
                );
        
        // Paired with unregisterObservers in onDestroy.
        contentHttpServerConnection.getContent().registerObservers();
        
        log.fine("Binding to content HTTP server service");
        // BIND_AUTO_CREATE starts the HTTP server service if needed; binding through the
        // application context matches the unbindService calls in onDestroy, which use the same
        // context.
        getApplicationContext().bindService(
                new Intent(
                        this,
                        HttpServerServiceImpl.class
                ),
                contentHttpServerConnection,
                Context.BIND_AUTO_CREATE
        );

        log.fine("Binding to UPnP service");
        // When connected, the UPnP connection adds the media server device, clears remote devices,
        // starts a search and schedules the first refresh.
        getApplicationContext().bindService(
                new Intent(
                        this,
                        HomeSharedUpnpService.class
                ),
                upnpServiceConnection,
                Context.BIND_AUTO_CREATE
        );

	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancels the pending refresh so the handler stops rescheduling once the service is gone.
		mMsgHandler.removeMessages(MessageHandler.MSG_FLUSH_UPNP);
		
        // prepareUnbind runs before unbindService because unbinding does not call
        // onServiceDisconnected, so the handler and device must be removed while the service
        // reference is still held.
        if (contentHttpServerConnection != null) {
            contentHttpServerConnection.getContent().unregisterObservers();

            log.fine("Unbinding from HTTP server service");
            contentHttpServerConnection.prepareUnbind();
            getApplicationContext().unbindService(contentHttpServerConnection);
        }

        if (upnpServiceConnection != null) {
            log.fine("Unbinding from UPnP service");
            upnpServiceConnection.prepareUnbind();
            getApplicationContext().unbindService(upnpServiceConnection);
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client receives the same binder instance.
		return binder;
	}

    /**
     * Each method forwards to the MediaStoreContent or to the UPnP registry; if the needed
     * connection or service is null, the getters return null and the update methods do nothing.
     */
    public class MediaServerBinder extends Binder implements MediaServerService {
        
    	@Override
    	public DIDLObject getDIDLObjectByMediaStoreUri(String mediaStoreContentUri) {
    		return contentHttpServerConnection != null ? 
    				contentHttpServerConnection.getContent().getDIDLObjectByMediaStoreUri(mediaStoreContentUri) 
    				: null;
    	}
    	
    	@Override
    	public String getContentURIByMediaStoreUri(String mediaStoreContentUri){
    		return contentHttpServerConnection != null ?
    				contentHttpServerConnection.getContent().getContentURIByMediaStoreUri(mediaStoreContentUri)
    				: null;
    	}
    	
        @Override
        public List<Item> getImageList() {
            return contentHttpServerConnection != null ? 
                    contentHttpServerConnection.getContent().getImageList() 
                    : null;
        }

        @Override
        public List<Item> getAudioList() {
            return contentHttpServerConnection != null ? 
                    contentHttpServerConnection.getContent().getAudioList() 
                    : null;
        }

        @Override
        public List<Item> getVideoList() {
            return contentHttpServerConnection != null ? 
                    contentHttpServerConnection.getContent().getVideoList() 
                    : null;
        }

        @Override
        public void updateAllMediaList() {
        	if(contentHttpServerConnection != null) {
        		contentHttpServerConnection.getContent().updateAll();
        	}
        }
    	
        @Override
        public void updateAudioList() {
            if(contentHttpServerConnection != null)
                contentHttpServerConnection.getContent().updateAudioList();
        }

        @Override
        public void updateVideoList() {
            if(contentHttpServerConnection != null)
                contentHttpServerConnection.getContent().updateVideoList();
        }

        @Override
        public void updateImageList() {
            if(contentHttpServerConnection != null)
                contentHttpServerConnection.getContent().updateImageList();
        }

		@Override
		public void updateRemoteDeviceList() {
			// Clears all remote devices from the registry and sends a new search, so the list is
			// rebuilt from the devices that answer.
			if(upnpService != null) {
				upnpService.getRegistry().removeAllRemoteDevices();
				upnpService.getControlPoint().search();
			}
		}

    }

    /**
     * Created along with the instance, so it already exists when onBind returns it.
     */
    protected MediaServerBinder binder = new MediaServerBinder();
    
    protected ContentHttpServerConnection contentHttpServerConnection;
    protected UpnpServiceConnection upnpServiceConnection;

    /**
     * Owns the MediaStoreContent and the bound HttpServerService. The content both answers HTTP
     * requests as the "*" handler and, through its URLBuilder, maps DIDL objects to URLs and URL
     * paths back to object ids.
     */
    class ContentHttpServerConnection implements ServiceConnection {

        protected HttpServerService httpServerService;
        protected final MediaStoreContent content;

        ContentHttpServerConnection(final Context context,
                final LocalInetAddressResolver localAddressResolver) {
            log.fine("Creating MediaStore content");
            content = new MediaStoreContent(
                    context,
                    new URLBuilder() {
                        @Override
                        public String getURL(DIDLObject object) {
                        	Log.d("mediaServerServiceImpl", "----------------START");
                        	String uri_str = null;
                        	// getURL treats object as a MediaStoreItem and takes the extension
                        	// from its file path; for example, id 111 with a path ending "a.mp3"
                        	// gives "/111.mp3", and a path with no dot gives "/111".
                        	String media_path = ((MediaStoreItem)object).getMediaData();
                        	String file_ext_name = null;
                        	if(media_path != null){
                        		int location = media_path.lastIndexOf('.');
                        		if(location >= 0){
                        			file_ext_name = media_path.substring(location);
                            		uri_str = "/"+object.getId()+file_ext_name;				// "/111.mp3"
                            	}else{
                            		uri_str = "/"+object.getId();
                            	}
                        	}
                        	// The absolute URL joins the resolved local address, the HTTP server's
                        	// local port and the relative path, so the HTTP connection must
                        	// already be connected when this runs.
                        	InetAddress ia = localAddressResolver.getLocalInetAddress();
                        	Log.d("mediaServerServiceImpl", 
                        		"uri_str = " + uri_str + 
                        		" getHttpServerService().getLocalPort(), = " + getHttpServerService().getLocalPort() +  
                        		" localAddressResolver.getLocalInetAddress() = " + ia.getHostAddress());
                        	Log.d("mediaServerServiceImpl", " URI.create(uri_str) = " + URI.create(uri_str));
                        	String media_url =  URIUtil.createAbsoluteURL(
                                    ia,
                                    getHttpServerService().getLocalPort(),
                                    URI.create(uri_str)
                            ).toString();
                        	Log.d("mediaServerServiceImpl", "media_url = " + media_url);
                        	return media_url;
                        }

                        // Reverses getURL: drop the leading slash, cut off any query, then strip
                        // from the last dot; for example "/111.mp3?x=1" becomes "111.mp3?x=1",
                        // then "111.mp3", then "111".
                        @Override
                        public String getObjectId(String urlPath) {
                            // Strip leading slash
                            String uri_str = urlPath.substring(1);
                            String obj_id = null;
                            if(uri_str != null){
                            	if(uri_str.contains("?")){
                            		uri_str = uri_str.substring(0, uri_str.indexOf("?")) ;
                            	}
                            	int location = uri_str.lastIndexOf('.');
                            	if(location >= 0){
                            		obj_id = uri_str.substring(0, location);
                            	}else{
                            		obj_id = uri_str;
                            	}
                            }
                            
                            return obj_id;
                        }
                    }
            );
        }

        public MediaStoreContent getContent() {
            return content;
        }

        /**
         * Null until the HTTP binding connects and again after it disconnects.
         */
        public HttpServerService getHttpServerService() {
            return httpServerService;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registers the content as the handler for "*", so this server passes every request
            // path to it.
            httpServerService = (HttpServerService) service;

            httpServerService.addHandler("*", content);
        }

        public void onServiceDisconnected(ComponentName className) {
            httpServerService = null;
        }

        /**
         * Called before unbinding so the "*" handler is removed while the service reference is
         * still held.
         */
        public void prepareUnbind() {
            if (httpServerService != null) {
                httpServerService.removeHandler("*");
            }
        }
    }

    /**
     * Holds the MediaServer device and writes the outer upnpService field, which the binder and
     * the refresh handler read.
     */
    class UpnpServiceConnection implements ServiceConnection {

        protected final MediaServer mediaServer;

        UpnpServiceConnection(MediaServer mediaServer) {
            this.mediaServer = mediaServer;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (AndroidUpnpService)service;
            // Announces this phone's media server; prepareUnbind removes it again.
            upnpService.getRegistry().addDevice(mediaServer.getDevice());

            // Stale remote entries are cleared before the search, so the registry is filled only
            // by devices that respond now.
            upnpService.getRegistry().removeAllRemoteDevices();
            
            upnpService.getControlPoint().search();
            // Starts the one-minute refresh loop; each connect sends one more delayed message.
            mMsgHandler.sendEmptyMessageDelayed(MessageHandler.MSG_FLUSH_UPNP, FLUSH_DEVICES_TIME);
        }

        public void onServiceDisconnected(ComponentName className) {
            upnpService = null;
        }

        /**
         * Removes this server's device by its UDN and clears upnpService, which also ends the
         * refresh loop at its next pass.
         */
        public void prepareUnbind() {
            if (upnpService != null) {
                upnpService.getRegistry().removeDevice(mediaServer.getUdn());
                upnpService = null;
            }
        }
    }

    /**
     * Looks up the system NotificationManager on each call.
     */
    protected NotificationManager getNotificationManager() {
        return (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

}

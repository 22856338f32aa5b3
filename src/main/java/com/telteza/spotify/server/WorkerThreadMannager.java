/*
 * Keeps one shared registry of WorkerThread client handlers, each serving one accepted Socket, and
 * feeds them audio converted from 16-bit samples to bytes. getInstance returns the shared
 * instance, and init must run before addClient, writeSamplesToHttpOutput, safeCloseOtherClient or
 * RemoveClient, because they use the list and lock it creates. setAudioFormat supplies the sample
 * rate and channel count, which are passed to the workers and also used to turn a byte range into
 * milliseconds. setUri decides between a seek and a new track, reports it through the
 * onSpotifyRequest listener and, for a new track, closes workers bound to other URIs.
 */
package com.telteza.spotify.server;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WorkerThreadMannager {
	private static WorkerThreadMannager mannager;
	private static List<WorkerThread> workList;
    private Lock lock;
    private int sampleRate;
    private int channel;
    private onSpotifyRequest mUriListener;
    private PlayStatus mStatus;

    private String lastUri;
    private onSpotifyStatus mStatusListener;
    
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static WorkerThreadMannager getInstance(){
		if(mannager == null){
			mannager = new WorkerThreadMannager();
		}
		return mannager;
	}
    public void setOnSpotifyUriReceviced(onSpotifyRequest listener){
    	this.mUriListener = listener;
    }
	/**
	 * If either the list or the lock is missing, both are replaced, so any workers already
	 * registered are dropped from the new list.
	 */
	public void init(){
		if(workList == null || lock == null){
			workList = new ArrayList<WorkerThread>();
			lock = new ReentrantLock();
		}
	}
	
	/**
	 * The thread is a daemon so it does not keep the process alive. Registration happens under the
	 * lock because writeSamplesToHttpOutput and safeCloseOtherClient iterate the same list.
	 */
	public void addClient(Socket mClient){
		WorkerThread t = new WorkerThread(mClient);
		t.setDaemon(true);
		t.start();
		t.setMannager(mannager);
		lock.lock();
		try {
			workList.add(t);
		} finally {
			lock.unlock();
		}
		SpotifyUtils.d("Client add:" + t);
	}
	
	private void initClient(Socket mClient){
		try {
			mClient.setTcpNoDelay(true);
			mClient.setSoTimeout(5000);
			mClient.setSoLinger(false,0);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	public void addThread(WorkerThread t){
		workList.add(t);
	}
	
	private long durationB,durationT;
	/**
	 * Returns itemsRead when the batch was handed to the ranged workers, or 0 when it was held
	 * back. For example, two idle ranged workers are both marked sending and both receive the
	 * bytes; on the next call both are still sending, curSentWorkerCount is 2, and 0 is returned.
	 */
	public int writeSamplesToHttpOutput(short[] pendingSamples,int itemsRead,long duration) {

		lock.lock();

		try {
			durationB = duration;

			int rangeWorkerCount = 0;
			int curSentWorkerCount = 0;
			Iterator<WorkerThread> iter = workList.iterator();
			while (iter.hasNext()) {
				WorkerThread t = iter.next();

				if (t.isOpen() ) {

                    // A ranged worker that is not yet sending gets the format and is marked
                    // sending. A worker without a range only gets the format and never counts
                    // toward delivery.
                    if(t.hasRange()){
						rangeWorkerCount++;
						if (t.isSending()){
                            SpotifyUtils.d(t + "isSending");
							curSentWorkerCount++;
						}else{
                            t.setAudioFormat(sampleRate,channel,duration);
							t.setSending(true);
						}
					}else{
						t.setAudioFormat(sampleRate,channel,duration);
					}
				} else {
					// Closed workers are pruned here, so the delivery loop below only sees open
					// ones.
					iter.remove();
				}
			}
			// Samples are only handed out when ranged workers exist and none is still sending;
			// otherwise nothing is reported as consumed
			if (rangeWorkerCount > 0 && curSentWorkerCount == 0) {
				byte[] rawData = shortArray(pendingSamples, itemsRead);
				if (rawData != null) {
					// Each ranged worker reads its own stream over the same bytes.
					for (int i=0;i<workList.size();i++){
						if(workList.get(i).hasRange()){
							workList.get(i).setInputData(new ByteArrayInputStream(rawData));
                            Log.d("SpotifyDebug",workList.get(i) + " input Data");
						}
					}
				}
			} else {
				itemsRead = 0;
			}
		} finally {

			lock.unlock();
		}
		return itemsRead;
	}
	
	/**
	 * Packs each sample low byte first (little-endian). For example, 0x1234 becomes 0x34, 0x12,
	 * and -2 (0xFFFE) becomes 0xFE, 0xFF. Returns null for a null array or a non-positive length.
	 */
	public static byte[] shortArray(short[] raw, int length){
		byte[] res = null;
		if (raw != null && length > 0) {
			res = new byte[length * 2];

			for (int i = 0; i < length; i++) {
				res[i * 2] = (byte) ((raw[i]) & 0xff);
				res[i * 2 + 1] = (byte) (((raw[i]) >> 8) & 0xff);
			}
		}
		return res;
	}
	
	/**
	 * Same URI with a non-zero range counts as a seek, and the byte offset is converted to
	 * milliseconds. Anything else starts a new track at 0 and closes workers on other URIs. The
	 * listener is called without a null check, so setOnSpotifyUriReceviced must come first.
	 */
	public synchronized void setUri(String uri,int mTotalTime, long range){
		if(lastUri != null && lastUri.equals(uri) && range != 0){
			mStatus = PlayStatus.SEEKING;
			mUriListener.onUriReceived(uri, PlayStatus.SEEKING, durationB2T(range), mTotalTime);
		}else{
			lastUri = uri;
			mStatus = PlayStatus.PLAYING;
			safeCloseOtherClient(uri,false);
			mUriListener.onUriReceived(uri, mStatus, 0,mTotalTime);
		}
	}
	
	public void setSeek(PlayStatus status){
		mStatus = status;
	}
	
	public PlayStatus getStatus(){
		
		return mStatus;
	}
	
	/**
	 * Divides by bytes per second at 16 bits per sample. For example, 44100 Hz stereo gives 176400
	 * bytes/s, so a range of 352800 becomes 2000 ms. A zero rate or channel count makes the
	 * division throw ArithmeticException.
	 */
	private long durationB2T(long range) {
		 return ((range * 1000) / (sampleRate * channel * 16 / 8));
	}
	
    /**
     * Closes and removes each worker whose URI is null or differs from uri, or every worker when
     * isClearAll is true. A failure on one worker is logged and the loop moves on.
     */
    public void safeCloseOtherClient(final String uri,boolean isClearAll){
    	lock.lock();
    	try {

	      Iterator<WorkerThread> iter = workList.iterator();
	      while (iter.hasNext()) {
	      try{
	        WorkerThread t = iter.next();

	        final String tUri = t.getUri();
	        if(isClearAll || tUri==null || (!tUri.equals(uri))){
	          try
	          {
                  SpotifyUtils.d("safeClose");
	            t.closeConn();
	          } catch (IOException e) { 
				SpotifyUtils.d(e.getMessage());
	          }
	          iter.remove();
	        }
	      }catch(Exception e){

			  SpotifyUtils.d("Remove error!!>>>>>>>>>>" + e.getMessage());
	      }
	     }
      }finally{
        lock.unlock();
      }
    }
	
    /**
     * The logged result is false when t was not registered.
     */
    public void RemoveClient(WorkerThread t){
        lock.lock();
        try{
            boolean result = workList.remove(t);
            SpotifyUtils.d("Remove Result is :" + result);
        }catch(Exception e ){
			SpotifyUtils.d("Remove Error:" + e.getMessage());
        }finally{
            lock.unlock();
        }
    }
    
    public boolean isSeek(){
    	return mStatus == PlayStatus.SEEKING;
    }
	/**
	 * Must be called before writeSamplesToHttpOutput or setUri, which both read these values.
	 */
	public void setAudioFormat(int sampleRate, int channle) {
		this.sampleRate = sampleRate;
		this.channel = channle;
	}
	

    
}

package com.lanvitia.mediaserver;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

import java.util.List;

/**
 * What a client bound to MediaServerServiceImpl can ask: the phone's media lists, the HTTP URL of
 * a MediaStore item, and a refresh of the lists or of the UPnP devices found.
 */
public interface MediaServerService {

    DIDLObject getDIDLObjectByMediaStoreUri(String mediaStoreContentUri);

    String getContentURIByMediaStoreUri(String mediaStoreContentUri);

    List<Item> getImageList();

    List<Item> getAudioList();

    List<Item> getVideoList();

    void updateAllMediaList();

    void updateAudioList();

    void updateVideoList();

    void updateImageList();

    void updateRemoteDeviceList();
}

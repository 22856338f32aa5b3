/*
 * Holds the urls the query classes send to, along with the client id, secret and redirect uri used
 * for sign-in and token exchange. Paged browse methods append offset and limit exactly as given,
 * so callers must keep them within the range the API allows.
 */
package com.telteza.spotify.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds Spotify Web API urls as plain strings; arguments other than search queries are inserted without escaping.
 */
public class SpotifyEndPoint {
    private static final String BASE_WEB_API="https://api.spotify.com";
    private static final String Base_TOKEN_API="https://accounts.spotify.com/api/token";
    public static final String CLIENT_ID="YOUR_SPOTIFY_CLIENT_ID";
    public static final String CLIENT_CICRIET="YOUR_SPOTIFY_CLIENT_SECRET";
    /**
     * Must match the redirect uri registered for the client, because the authorize page sends the
     * code back to it.
     */
    public static final String REDIRECT_URI="htasound://callback";
    /**
     * Fixed page size for getApiSearch, kept apart from SpotifyBaseQuery.PAGE_SIZE.
     */
    private static final int PAGESIZE=20;

    /**
     * The sign-in page that asks the user to accept and answers with an authorization code for
     * REDIRECT_URI.
     */
    public static String getAuthorizeApi(){
        // The client id and redirect uri are appended unescaped, and no other parameters are sent.
        return "https://accounts.spotify.com/authorize?client_id="+CLIENT_ID+"&response_type=code&redirect_uri="+REDIRECT_URI;
    }

    public static String getTokenApi(){
        return Base_TOKEN_API;
    }

    /**
     * Example: offset 20 and limit 20 give .../v1/browse/categories?offset=20&limit=20, the second
     * page of twenty.
     */
    public static String getApiCategoriesList(int offset, int limit){
        return BASE_WEB_API+"/v1/browse/categories?offset="+offset+"&limit="+limit;
    }

    public static String getApiCategory(String categoryid, int offset, int limit){
        return BASE_WEB_API+"/v1/browse/categories/"+categoryid+"?offset="+offset+"&limit="+limit;
    }

    public static String getApiCategoryPlaylist(String categoryid, int offset, int limit){
        return BASE_WEB_API+"/v1/browse/categories/"+categoryid+"/playlists?offset="+offset+"&limit="+limit;
    }

    public static String getApiFeaturedPlaylists(int offset, int limit){
        return BASE_WEB_API+"/v1/browse/featured-playlists?offset="+offset+"&limit="+limit;
    }

    public static String getApiNewReleases(int offset, int limit){
        // The country is fixed to US, so the releases are the ones listed for that market.
        return BASE_WEB_API+"/v1/browse/new-releases?offset="+offset+"&limit="+limit+"&country=US";
    }

    /**
     * Uses the users/{user_id}/playlists/{id}/tracks path, so both the owner id and the playlist
     * id are required.
     */
    public static String getApiPlayListTracks(String user_id,String  playlistId,int offset,int limit){
        return BASE_WEB_API+"/v1/users/"+user_id+"/playlists/"+playlistId+"/tracks?offset="+offset+"&limit="+limit;
    }

    public static String getApiUserProfile(){
        return "https://api.spotify.com/v1/me";
    }

    /**
     * The query is form-encoded, so spaces become '+' and other reserved characters are escaped; "daft punk"
     * gives q=daft+punk. The offset is fixed at 0 and the limit at 20.
     */
    public static String getApiSearch(String query, String type){
        try {
            return "https://api.spotify.com/v1/search?q="+URLEncoder.encode(query,"UTF-8")+"&type="+type+"&offset=0&limit="+PAGESIZE;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获取用户订阅的歌单
     */
    public static String getApiUserPlaylists(String user_id){
        // Sends no offset or limit, so the server's default paging applies.
        return "https://api.spotify.com/v1/users/"+user_id+"/playlists";
    }

    /**
     * The signed-in user's playlists through /me, with explicit paging.
     */
    public static String getApiUserPlaylists2(int offset,int limit){
        return "https://api.spotify.com/v1/me/playlists?offset="+offset+"&limit="+limit;
    }

    public static String getApiUserAlbum(){
        return "https://api.spotify.com/v1/me/albums";
    }

    public static String getApiAlbumTrack(String album_id){
        return "https://api.spotify.com/v1/albums/"+album_id+"/tracks";
    }

    public static String getApiUserFollowArtist(){
        // type is fixed to artist, so only followed artists are returned.
        return "https://api.spotify.com/v1/me/following?type=artist";
    }

    public static String getApiRecommendation(){
        return "https://api.spotify.com/v1/recommendations";
    }

    public static String getApiTop(String type){
        // type becomes the last path segment; for example, tracks gives /v1/me/top/tracks.
        return "https://api.spotify.com/v1/me/top/"+type;
    }

    public static String getApiMeTrack(){
        return "https://api.spotify.com/v1/me/tracks";
    }

    public static String getApiMotifyPlaylist(String userId,String playlistid){
        // The same path serves reading, adding and removing playlist tracks; the HTTP method the
        // caller uses selects the action.
        return "https://api.spotify.com/v1/users/"+userId+"/playlists/"+playlistid+"/tracks";
    }

    public static String getApiArtistTopTrack(String artistId){
        return "https://api.spotify.com/v1/artists/"+artistId+"/top-tracks?country=US";
    }

    public static String getApiPlaylistFollow(String user_id,String playlist_id){
        // Followers path of a playlist; a PUT here follows the playlist and a DELETE unfollows it.
        return "https://api.spotify.com/v1/users/"+user_id+"/playlists/"+playlist_id+"/followers";
    }

    /**
     * ids goes into the url as given. For types 0 to 2 it may be a comma-joined list, so "a,b"
     * gives ...contains?ids=a,b; for type 3 it is a single playlist id placed in the path.
     */
    public static String getApiUserContain(int type,String user_id,String ids){
        if (type==0){//判断歌曲是否已被用户保存
            return "https://api.spotify.com/v1/me/tracks/contains?ids="+ids;
        }else if (type==1){//判断用户是否关注了歌手
            return "https://api.spotify.com/v1/me/following/contains?type=artist&ids="+ids;
        }else if (type==2){//判断专辑是否已被用户保存
            return "https://api.spotify.com/v1/me/albums/contains?ids="+ids;
        }else if (type==3){//判断用户是否关注了本歌单
            return "https://api.spotify.com/v1/users/"+user_id+"/playlists/"+ids+"/followers/contains";
        }else {
            return "";
        }
    }
}

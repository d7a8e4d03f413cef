/*
 * Carries one track's catalogue metadata, parsed from JSON by readJson, along with helpers that
 * manage the cached audio file and artwork through the ApiManager singleton. No request is stored
 * on the object: each file method builds a fresh DownloadRequest from the current downloadUrl and
 * id. Changing the id or URL therefore changes which file later calls address.
 * downloadWithListener queues the artwork and the audio, and the status, cancel and delete methods
 * work on the same id-derived key.
 */
package com.fentaria.kleek.model;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.Hashtable;

import org.json.JSONObject;

import com.fentaria.kleek.cache.DownloadListener;
import com.fentaria.kleek.cache.DownloadRequest;
import com.fentaria.kleek.cache.ImageSize;
import com.fentaria.kleek.services2.ApiManager;
import com.fentaria.kleek.util.DateUtils;

public class TrackItem extends BaseEntity {
    /**
     * The cache key and the file name of the audio request are derived from this value.
     */
    private long id;
    private String title;
    private long cpId;
    private String catType;
    private String imageType;
    private String isrc;
    private String upc;
    private String desc;
    private long duration;
    private long fileSize;
    private boolean explicit;
    private String packshot;
    private String prelisten;
    private String downloadUrl;
    private Date releaseDate;
    private long trackNumber;
    private long parentId;
    private String parentTitle;
    private long artistId;
    private String artistName;
    private long genreId;
    private String genreName;
    private String price;
    private String cpName;
    private long rdCount;
    private String dwnldTraceId;


    //-------------------------------------------------------------
    // File Cache management
    //-------------------------------------------------------------
    private DownloadRequest defaultFile() {
        // Request with no listener, used by every status, cancel and delete helper.
        return buildFile(null);
    }

    /**
     * For id 42 the request uses the current download URL, the key "42" and the file name
     * "42.tmf"; a listener is attached only when it is non-null.
     */
    private DownloadRequest buildFile(DownloadListener listener) {
        final DownloadRequest request = new DownloadRequest(getDownloadUrl(), String.valueOf(getId()), String.format("%d.tmf", getId()), null);
        if (listener != null)
            request.addListener(listener);

        return request;
    }

    /**
     * Only asks ApiManager for the path of the id-derived request; nothing is downloaded here.
     */
    public String getFilePath() {
        final DownloadRequest request = defaultFile();
        return ApiManager.getInstance().getTrackFilePath(request);
    }

    public Date getFileDate() {
        final DownloadRequest request = defaultFile();
        return ApiManager.getInstance().getTrackCacheDate(request);
    }

    public boolean isDownloadQueued() {
        final DownloadRequest request = defaultFile();
        return ApiManager.getInstance().isTrackQueued(request);
    }

    public void cancelQueuedDownload() {
        final DownloadRequest request = defaultFile();
        // Checks the queue first, so a track that is not queued makes no cancel call.
        if (ApiManager.getInstance().isTrackQueued(request))
            ApiManager.getInstance().cancelTrackDownload(request);
    }

    public void deleteFile() {
        final DownloadRequest request = defaultFile();
        ApiManager.getInstance().deleteTrack(request);
    }

    /**
     * Performs the same isTrackQueued check as isDownloadQueued.
     */
    public boolean isDownloading() {
        final DownloadRequest request = defaultFile();
        return ApiManager.getInstance().isTrackQueued(request);
    }

    /**
     * Unlike cancelQueuedDownload, this calls cancelTrackDownload without checking the queue
     * first.
     */
    public void cancelDownload() {
        final DownloadRequest request = defaultFile();
        ApiManager.getInstance().cancelTrackDownload(request);
    }

    //-------------------------------------------------------------

    public static TrackItem fromJson(JSONObject object) {
        TrackItem item = new TrackItem();
        item.readJson(object);

        return item;
    }

    public long getId() {
        return id;
    }

    /**
     * The cache key is md5Key of the packshot URL, not of the sized URL, so it is the same for
     * every width and height; the dimensions travel in the ImageSize.
     */
    public Bitmap getArtwork(int width, int height) {
        ImageSize size = new ImageSize(getPackshot(), width, height);
        final String url = ApiManager.getInstance().getSizedImageUrl(getPackshot(), width, height);

        final DownloadRequest request = new DownloadRequest(url, size, DownloadRequest.md5Key(getPackshot()), null);
        return ApiManager.getInstance().getCachedImage(request);
    }

    /**
     * Changing the id also changes the cache key and file name that the file helpers use.
     */
    public void setId(long value) {
        id = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    /**
     * The opt getters give 0, false or an empty string for absent keys instead of throwing. The
     * JSON keys are lowercase, and explicit is read from explicitcontent.
     */
    protected void readJson(JSONObject object) {
        id = object.optLong("id");
        title = object.optString("title");
        cpId = object.optLong("cpid");
        catType = object.optString("cattype");
        imageType = object.optString("imagetype");
        isrc = object.optString("isrc");
        upc = object.optString("upc");
        desc = object.optString("desc");
        duration = object.optLong("duration");
        fileSize = object.optLong("filesize");
        explicit = object.optBoolean("explicitcontent");
        packshot = object.optString("packshot");
        prelisten = object.optString("prelisten");
        downloadUrl = object.optString("downloadurl");

        // releasedate is the only value converted, and DateUtils.parse turns it into a Date.
        releaseDate = DateUtils.parse(object.optString("releasedate"));

        trackNumber = object.optLong("tracknumber");
        parentId = object.optLong("parentid");
        parentTitle = object.optString("parenttitle");
        artistId = object.optLong("artistid");
        artistName = object.optString("artistname");

        genreId = object.optLong("genreid");
        genreName = object.optString("genrename");

        price = object.optString("price");

        cpName = object.optString("cpname");
        rdCount = object.optLong("rdcount");

        dwnldTraceId = object.optString("dwnldtraceid");
    }


    public String getTitle() {
        return title;
    }

    public void setCpId(long cpId) {
        this.cpId = cpId;
    }

    public long getCpId() {
        return cpId;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    public String getCatType() {
        return catType;
    }

    public void setImageType(String type) {
        imageType = type;
    }

    public String getImageType() {
        return imageType;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public String getIsrc() {
        return isrc;
    }

    public void setUpc(String value) {
        upc = value;
    }

    public String getUpc() {
        return upc;
    }

    public void setDesc(String value) {
        desc = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDuration(long value) {
        duration = value;
    }

    public long getDuration() {
        return duration;
    }

    public void setFileSize(long value) {
        fileSize = value;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(boolean value) {
        explicit = value;
    }

    public void setPackshot(String value) {
        packshot = value;
    }

    public String getPackshot() {
        return packshot;
    }

    public void setPrelisten(String value) {
        prelisten = value;
    }

    public String getPrelisten() {
        return prelisten;
    }

    /**
     * The file helpers read this value each time they build a request.
     */
    public void setDownloadUrl(String value) {
        downloadUrl = value;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setTrackNumber(long value) {
        trackNumber = value;
    }

    public long getTrackNumber() {
        return trackNumber;
    }

    public void setParentId(long value) {
        parentId = value;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentTitle(String value) {
        parentTitle = value;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setArtistId(long value) {
        artistId = value;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistName(String value) {
        artistName = value;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public long getGenreId() {
        return genreId;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setPrice(String value) {
        price = value;
    }

    public String getPrice() {
        return price;
    }


    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getCpName() {
        return cpName;
    }

    public long getRdCount() {
        return rdCount;
    }

    public void setRdCount(long value) {
        rdCount = value;
    }

    public void setDwnldTraceId(String value) {
        dwnldTraceId = value;
    }

    public String getDwnldTraceId() {
        return dwnldTraceId;
    }

    /**
     * True when ApiManager reports the id-derived request as cached; queued files are reported by
     * isDownloadQueued instead.
     */
    public boolean isDownloaded() {
        final DownloadRequest request = defaultFile();
        return ApiManager.getInstance().isTrackCached(request);
    }

    /**
     * Same as downloadWithListener with no listener.
     */
    public boolean download(Hashtable<String, Object> headers) {
        return downloadWithListener(headers, null);
    }

    /**
     * Always returns true, so the result does not say whether anything was queued.
     */
    public boolean downloadWithListener(Hashtable<String, Object> headers, DownloadListener listener) {
        // Artwork is fetched at a fixed 512 by 512, keyed the same way as in getArtwork, before
        // the audio request is built.
        ImageSize size = new ImageSize(getPackshot(), 512, 512);
        final String url = ApiManager.getInstance().getSizedImageUrl(getPackshot(), 512, 512);

        final DownloadRequest i = new DownloadRequest(url, size, DownloadRequest.md5Key(getPackshot()), null);
        ApiManager.getInstance().downloadImage(i);

        final DownloadRequest request = buildFile(listener);
        // Copies the caller's headers into a new Hashtable so that adding the Track entry leaves
        // the caller's table unchanged; null headers start from an empty table.
        final Hashtable<String, Object> data = (headers != null) ? new Hashtable<String, Object>(headers) : new Hashtable<String, Object>();
        // Stores this track under the key Track so that whoever handles the request can reach the
        // item.
        data.put("Track", this);

        request.setHeaders(data);
        // The audio download is queued only when the file is not already cached, while the artwork
        // request above is sent either way.
        if (!ApiManager.getInstance().isTrackCached(request))
            ApiManager.getInstance().downloadTrack(request);
        return true;
    }

    /**
     * The listener goes onto a freshly built request, and that request reaches ApiManager only
     * through prioritizeTrack, which is called only while the track is queued.
     */
    public void attachListener(DownloadListener listener) {
        final DownloadRequest request = defaultFile();
        request.addListener(listener);
        if (ApiManager.getInstance().isTrackQueued(request))
            ApiManager.getInstance().prioritizeTrack(request);

    }
}

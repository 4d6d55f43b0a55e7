package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.model.ActionButtonTile;
import app.util.delay.DateTimeUtil;
import com.symerex.client.rest.data.ProgramData;

/**
 * One item the screens show: a channel, a program, a recording, a movie or series, or a button
 * tile. Its ref id, ref type and shared id name it at the content API.
 */
public class ContentData {

    public enum Type {
        CHANNEL, PROGRAM, INDIVIDUAL_RECORDING, VOD, SERIES, ACTION_BUTTON
    }

    /** What the content is, whatever carries it. */
    public enum ContentType {
        EPISODE, MOVIE, SERIES, CLIP, SPECIAL, OTHER
    }

    private String id = "";
    private String refType = "";
    private String sharedId = "";
    private String title = "";
    private Type type;
    private ContentType contentType;
    private ProgramData programData;
    private ActionButtonTile actionButtonTile;
    private Map<String, String> images = Collections.emptyMap();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getSharedId() {
        return sharedId;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public ProgramData getProgramData() {
        return programData;
    }

    public void setProgramData(ProgramData programData) {
        this.programData = programData;
    }

    public ActionButtonTile getActionButtonTile() {
        return actionButtonTile;
    }

    public void setActionButtonTile(ActionButtonTile actionButtonTile) {
        this.actionButtonTile = actionButtonTile;
    }

    /** Image addresses by image type ("logo", "card", "wallpaper" ...), in the order served. */
    public Map<String, String> getImages() {
        return images;
    }

    public void setImages(Map<String, String> images) {
        this.images = images;
    }

    /** A program airing now (start and end inclusive, in seconds). */
    public boolean representsLiveProgram() {
        if (programData == null) {
            return false;
        }
        long now = DateTimeUtil.getCurrentTimeSeconds();
        return programData.start_time <= now && now <= programData.end_time;
    }

    /** A program that has not started yet. */
    public boolean isFutureProgram() {
        return programData != null && programData.start_time > DateTimeUtil.getCurrentTimeSeconds();
    }

    /** The lines that describe the item, its title first. */
    public List<String> formatMetadata() {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        return lines;
    }
}

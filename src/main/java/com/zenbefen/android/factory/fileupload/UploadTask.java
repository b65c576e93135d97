/*
 * Carries one upload's settings inside Intent extras, so it and every field are Serializable.
 * FileUploadService reads its url, user_id and images.
 */
package com.zenbefen.android.factory.fileupload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What to send: the address, the receiving user, and a text, images or an audio file with its length. */
public class UploadTask implements Serializable {
    private String url;
    private String user_id;
    private String message;
    private ArrayList<String> imgList;
    private File audioFile;
    private String pub_time;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    /**
     * Returns the list the task holds, so changes to that list change the task.
     */
    public List<String> getImgList() { return imgList; }
    /**
     * Copies into an ArrayList, which is Serializable, because an arbitrary List need not be; null
     * stays null.
     */
    public void setImgList(List<String> imgList) { this.imgList = imgList == null ? null : new ArrayList<>(imgList); }
    public File getAudioFile() { return audioFile; }
    public void setAudioFile(File audioFile) { this.audioFile = audioFile; }
    public String getPub_time() { return pub_time; }
    public void setPub_time(String pub_time) { this.pub_time = pub_time; }
}

/*
 * Holds one audio track's name, path, duration, size, list position, album id and selection flag;
 * only the flag has a setter, while other fields come from the constructor or direct writes, since
 * every field is public.
 */
package garvolor.bmd.videosoundeditor.model;

public class GARVOLOR_AudioData {

    public String Audioname;
    public String Audiopath;
    public String ADuration;
    public String ASize;
    public int Aposition;
    public Long album_id;
    public boolean AChecked=false;

    /**
     * Duration and size are stored as the strings passed in, and the AChecked argument overrides
     * the field's default of false.
     */
    public GARVOLOR_AudioData(String Audioname,String Audiopath,String Duration,String Size,int position,boolean AChecked,Long album_id)
    {
        this.Audioname=Audioname;
        this.Audiopath=Audiopath;
        this.ADuration=Duration;
        this.ASize=Size;
        this.Aposition=position;
        this.AChecked=AChecked;
        this.album_id=album_id;

    }


    public String getAudioName() {
        return Audioname;
    }
    public String getAudioPath() {
        return Audiopath;
    }

    public String getDuration() {
        return ADuration;
    }
    public String getSize() {
        return ASize;
    }

    public int getPosition(){return Aposition;}

    public boolean isSelected() {
        return AChecked;
    }

    public void setSelected(boolean AChecked) {
        this.AChecked = AChecked;
    }

    public Long getAlbumid()
    {
        return this.album_id;
    }
}

/*
 * Callback for a clicked list item, receiving its url and position.
 */
package garvolor.bmd.videosoundeditor.Interface;

public interface GARVOLOR_OnItemClick {
    void onMyClick(String url, int pos);
}

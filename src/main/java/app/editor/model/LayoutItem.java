package app.editor.model;

import app.download.entity.DownloadEntity;

/**
 * One entry of the poster or splicing template strip: the thumbnail the adapter shows, the
 * template layout it applies and the catalog entry the template was downloaded as.
 */
public class LayoutItem<L> {
    public String thumbnail;
    public L layout;
    public DownloadEntity entity;
}

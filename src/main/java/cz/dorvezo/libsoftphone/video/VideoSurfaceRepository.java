package cz.dorvezo.libsoftphone.video;

/**
 * A video source whose frames are drawn into the preview views handed to it.
 */
public interface VideoSurfaceRepository {
    /** Starts drawing frames into the view. */
    void addPreview(RepositoryBoundVideoView view);

    /** Stops drawing frames into the view. */
    void removePreview(RepositoryBoundVideoView view);
}

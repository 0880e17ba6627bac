package cz.dorvezo.softphone.media;

/**
 * Interface to be implemented by classes that feed media data.
 */
public interface MediaProvider {
    /**
     * interface through which the provider hands over media
     */
    MediaProviderInterface getInterface();
}

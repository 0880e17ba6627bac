/*
 * Holds the details of a file to be opened: bucket, SHA-256 digest, name, size and MIME type, with
 * value equality over all five. Java code can only read these fields.
 */
package cz.dorvezo.softphone.browser.ipc.jni;

import cz.dorvezo.ali.JNI;

import java.util.Objects;

public final class IPCFileOpenDescriptor {
  @JNI
  private String bucket;
  @JNI
  private String sha256;
  @JNI
  private String name;
  @JNI
  private Integer size;
  @JNI
  private String mimeType;

  /**
   * Nothing in this class calls the private constructor, and no Java code here assigns the fields,
   * so each field starts null and any getter may return null.
   */
  @JNI
  private IPCFileOpenDescriptor() {
  }

  public String getBucket() {
    return bucket;
  }

  public String getSha256() {
    return sha256;
  }

  public String getName() {
    return name;
  }

  public Integer getSize() {
    return size;
  }

  public String getMimeType() {
    return mimeType;
  }

  @JNI
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof IPCFileOpenDescriptor))
      return false;
    IPCFileOpenDescriptor that = (IPCFileOpenDescriptor) o;
    // Objects.equals counts two nulls as equal, so descriptors that lack the same fields still
    // match. The boxed size is compared by value.
    return Objects.equals(bucket, that.bucket) && Objects.equals(sha256, that.sha256)
        && Objects.equals(name, that.name) && Objects.equals(size, that.size)
        && Objects.equals(mimeType, that.mimeType);
  }

  @JNI
  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, which keeps the two consistent.
    return Objects.hash(bucket, sha256, name, size, mimeType);
  }
}

/*
 * MIME type strings for sharing content, kept on an annotation whose own retention ends at the
 * source level.
 */
package com.obsanix.voice.hglyzwz.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String TEXT = "text/plain";
    String IMAGE = "image/*";
    String VIDEO = "video/*";
    String AUDIO = "audio/*";
    String FILE = "*/*";
}

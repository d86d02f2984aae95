/*
 * Marks a planned, not yet uploaded part; it carries the same offset, size and number fields as a
 * finished part.
 */
package com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.NeedPart;

import com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.SuccessPart.SuccessPart;

public class NeedPart extends SuccessPart {
    public NeedPart(String etag, int partNumber, long offset, int size) {
        super(etag, partNumber, offset, size);
    }
}

package com.galvotro.apps.res;

import com.galvotro.apps.R;

/** The colours that the screens name, each pointing at its R entry. */
public final class ColorResources {
    public static final int attachmentText = R.color.attachment_text;
}

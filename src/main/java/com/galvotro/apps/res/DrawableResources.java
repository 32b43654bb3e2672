package com.galvotro.apps.res;

import com.galvotro.apps.R;

/** The drawables that the screens name, each pointing at its R entry. */
public final class DrawableResources {
    public static final int attachmentBackground = R.drawable.attachment_background;
    public static final int mediaFileIcon = R.drawable.media_file_icon;
    public static final int otherFileIcon = R.drawable.other_file_icon;
}

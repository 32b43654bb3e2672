package com.galvotro.apps.res;

import com.galvotro.apps.R;

/** The menus that the screens name, each pointing at its R entry. */
public final class ResourceMenus {
    public static final int attachmentContext = R.menu.attachment_context;
    public static final int fileAttacher = R.menu.file_attacher;
    public static final int report = R.menu.menu;
}

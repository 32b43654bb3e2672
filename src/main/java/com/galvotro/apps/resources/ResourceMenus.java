package com.galvotro.apps.resources;

import com.galvotro.apps.R;

/** The menus that the screens name, each pointing at its R entry. */
public final class ResourceMenus {
    public static final int history = R.menu.history;
    public static final int home = R.menu.menu;
    public static final int optionsMenu = R.menu.menu;
    public static final int visit_context_menu = R.menu.visit_context_menu;
}

package com.galvotro.apps.resources;

import com.galvotro.apps.R;

/** The layouts that the screens name, each pointing at its R entry. */
public final class ResourceLayouts {
    public static final int exportImport = R.layout.export_import;
    public static final int patient_history = R.layout.patient_history;
    public static final int patient_management = R.layout.patient_management;
    public static final int restore = R.layout.restore;
}

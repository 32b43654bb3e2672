package com.galvotro.apps.res;

import com.galvotro.apps.R;

/** The layouts that the screens name, each pointing at its R entry. */
public final class ResourceLayouts {
    public static final int fileAttacher = R.layout.file_attacher;
    public static final int moreCollectionForm = R.layout.more_collection_form;
    public static final int moreCollectionResults = R.layout.more_collection_results;
}

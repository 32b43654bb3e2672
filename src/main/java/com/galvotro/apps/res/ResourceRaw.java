package com.galvotro.apps.res;

import com.galvotro.apps.R;

/** The raw text files that the screens name, each pointing at its R entry. */
public final class ResourceRaw {
    public static final int tweetUsMessage = R.raw.tweet_us_message;
}

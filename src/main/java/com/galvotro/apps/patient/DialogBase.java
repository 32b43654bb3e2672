/*
 * Empty base class; TweetUsDialog extends it but gains no members.
 */
package com.galvotro.apps.patient;

public class DialogBase {
}

/*
 * Gives the attachment and report screens one named constant per view or menu item id, each equal
 * to its R.id entry, so findViewById and onContextItemSelected comparisons can use these names or
 * R.id interchangeably.
 */
package com.galvotro.apps.res;

import com.galvotro.apps.R;

/** The view and menu item ids that the screens name, each pointing at its R entry. */
public final class ResourceIds {
    /**
     * The grid of a visit's attachments; AttachmentTest reads its adapter to count and inspect
     * cells.
     */
    public static final int attachmentGrid = R.id.attachmentGrid;
    public static final int cameraButton = R.id.cameraButton;
    /**
     * The four *AttachmentItem ids are context-menu items that act on the long-pressed grid cell.
     */
    public static final int deleteAttachmentItem = R.id.deleteAttachmentItem;
    public static final int doneButton = R.id.doneButton;
    public static final int emailAttachmentItem = R.id.emailAttachmentItem;
    public static final int fileButton = R.id.fileButton;
    /**
     * The from and to date fields each come as a button and a text pair.
     */
    public static final int fromDateButton = R.id.fromDateButton;
    public static final int fromDateText = R.id.fromDateText;
    public static final int galleryButton = R.id.galleryButton;
    public static final int helpButton = R.id.helpButton;
    public static final int reportButton = R.id.reportButton;
    /**
     * These three and the three totals below are report result fields.
     */
    public static final int reportFromDate = R.id.reportFromDate;
    public static final int reportTimestamp = R.id.reportTimestamp;
    public static final int reportToDate = R.id.reportToDate;
    public static final int shareAttachmentItem = R.id.shareAttachmentItem;
    public static final int showAttachmentPathItem = R.id.showAttachmentPathItem;
    public static final int toDateButton = R.id.toDateButton;
    public static final int toDateText = R.id.toDateText;
    public static final int totalFees = R.id.totalFees;
    public static final int totalPatients = R.id.totalPatients;
    public static final int totalPayment = R.id.totalPayment;
    public static final int videoButton = R.id.videoButton;
    public static final int voiceButton = R.id.voiceButton;
}

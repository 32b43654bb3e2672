/*
 * Button handler that starts a CSV export on the ExportImport instance it was created with.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class ExportClickListener implements android.view.View.OnClickListener {

    final ExportImport exporter;

    ExportClickListener(ExportImport exporter) {
        super();
        this.exporter = exporter;
    }

    @Override
    public final void onClick(View v) {
        exporter.exportCsv();
    }
}

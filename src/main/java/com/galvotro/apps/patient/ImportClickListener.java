/*
 * Button handler that starts a CSV import on the ExportImport instance it was created with.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class ImportClickListener implements android.view.View.OnClickListener {

    final ExportImport exporter;

    ImportClickListener(ExportImport exporter) {
        super();
        this.exporter = exporter;
    }

    @Override
    public final void onClick(View v) {
        exporter.importCsv();
    }
}
